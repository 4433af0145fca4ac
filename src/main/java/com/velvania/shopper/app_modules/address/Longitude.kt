/*
 * A longitude handed to the maps screen; null when no position is known.
 */
package com.velvania.shopper.app_modules.address

data class Longitude(val value: Double?)

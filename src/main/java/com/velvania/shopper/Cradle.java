/*
 * Abstract class in com.velvania.shopper that has an empty body.
 */
package com.velvania.shopper;

public abstract class Cradle {
}

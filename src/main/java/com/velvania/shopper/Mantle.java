/*
 * Abstract class with an empty body and no declared state.
 */
package com.velvania.shopper;

public abstract class Mantle
{
}

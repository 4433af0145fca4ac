/*
 * Abstract class declaring no fields, methods or constructors at all.
 */
package com.velvania.shopper;

public abstract class Keeper {
}

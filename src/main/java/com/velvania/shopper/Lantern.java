/*
 * Empty abstract class in com.velvania.shopper; it adds no behavior.
 */
package com.velvania.shopper;

public abstract class Lantern {
}

/*
 * Empty abstract class in com.velvania.shopper; it declares no members or behavior.
 */
package com.velvania.shopper;

public abstract class Anchor {
}

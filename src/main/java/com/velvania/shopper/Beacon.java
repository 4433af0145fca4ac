/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.velvania.shopper;

public abstract class Beacon {
}

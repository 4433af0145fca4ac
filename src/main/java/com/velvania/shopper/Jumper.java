/*
 * Empty abstract class with no members of its own.
 */
package com.velvania.shopper;

public abstract class Jumper {
}

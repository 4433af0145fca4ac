/*
 * Abstract class in com.velvania.shopper whose body is empty.
 */
package com.velvania.shopper;

public abstract class Isolator {
}

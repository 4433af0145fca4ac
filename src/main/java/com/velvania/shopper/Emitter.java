/*
 * Abstract class with no members; subclasses inherit only from Object.
 */
package com.velvania.shopper;

public abstract class Emitter
{
}

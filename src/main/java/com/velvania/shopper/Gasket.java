/*
 * Abstract class declaring nothing: no fields, methods or constructors.
 */
package com.velvania.shopper;

public abstract class Gasket
{
}

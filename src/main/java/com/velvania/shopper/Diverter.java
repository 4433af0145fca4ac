/*
 * Empty abstract class; it defines no state and no methods.
 */
package com.velvania.shopper;

public abstract class Diverter
{
}

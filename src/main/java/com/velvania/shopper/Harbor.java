/*
 * Empty abstract class; it contributes no state or behavior.
 */
package com.velvania.shopper;

public abstract class Harbor
{
}

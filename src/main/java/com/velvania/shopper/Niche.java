/*
 * Empty abstract class; it declares no members or behavior.
 */
package com.velvania.shopper;

public abstract class Niche
{
}

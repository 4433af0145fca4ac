/*
 * Empty abstract class in com.velvania.shopper with no declared behavior.
 */
package com.velvania.shopper;

public abstract class Funnel
{
}

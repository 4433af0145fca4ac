/*
 * Empty public class in com.velvania.robotistan, with no members or behavior.
 */
package com.velvania.robotistan;

public class xxx
{
}

/*
 * Stand-in for the data server's client API: the exception of its calls.
 */
package com.i2.explore.xdapi;

public class XDException extends Exception
{
}

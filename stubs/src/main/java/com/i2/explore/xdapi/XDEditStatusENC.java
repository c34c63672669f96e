/*
 * Stand-in for the data server's client API: the outcome of an edit.
 */
package com.i2.explore.xdapi;

public enum XDEditStatusENC
{
	SUCCEEDED, FAILED
}

/*
 * Stand-in for the data server's client API: the operation of an edit.
 */
package com.i2.explore.xdapi;

public enum XDEditOperationENC
{
	MODIFY
}

/*
 * Stand-in for the data server's client API: the commit mode of a connection.
 */
package com.i2.explore.xdapi;

public enum XDCommitModeENC
{
	AUTO, MANUAL
}

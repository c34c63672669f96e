/*
 * Stand-in for the data server's client API: a path from a class through a pointer property.
 */
package com.i2.explore.xdapi;

public class XDRelationPath
{
	XDRelationPath(XDFormProperty pointer)
	{
		m_pointer = pointer;
	}

	public XDRelationPath getXDRelationPathIn(XDFormProperty pointer)
	{
		return new XDRelationPath(pointer);
	}

	XDFormProperty m_pointer;
}

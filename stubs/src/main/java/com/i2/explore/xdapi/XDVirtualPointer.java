/*
 * Stand-in for the data server's client API: a pointer to an item of an edit.
 */
package com.i2.explore.xdapi;

public class XDVirtualPointer
{
	XDVirtualPointer(XDItem xdItem)
	{
		m_item = xdItem;
	}

	public XDItem getXDItem()
	{
		return m_item;
	}

	private XDItem m_item;
}

/*
 * Stand-in for the data server's client API: a date to set into a property.
 */
package com.i2.explore.xdapi;

import java.util.Date;

public class XDValue
{
	public XDValue(Date value)
	{
		m_value = value;
	}

	Object m_value;
}

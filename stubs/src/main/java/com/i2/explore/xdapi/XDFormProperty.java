/*
 * Stand-in for the data server's client API: a property of a form. A value set on it filters the
 * form's item set.
 */
package com.i2.explore.xdapi;

public class XDFormProperty
{
	XDFormProperty(String dbName)
	{
		m_dbName = dbName;
	}

	public void setStringValue(String value)
	{
		m_value = value;
	}

	public void setPointerValue(XDObject value)
	{
		m_value = value;
	}

	public String toString()
	{
		return m_dbName;
	}

	String m_dbName;
	Object m_value = null;
}

/*
 * Stand-in for the data server's client API: an object of the in-memory database, with its id and
 * its values by property DB name.
 */
package com.i2.explore.xdapi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class XDObject
{
	XDObject(XDClass xdClass, long id, Hashtable values)
	{
		m_class = xdClass;
		m_id = id;
		m_values = values;
	}

	public XDClass getBottomXDClass()
	{
		return m_class;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(m_class + "#" + m_id + " {");
		Enumeration keys = m_values.keys();
		while(keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			sb.append(key + "=" + text(m_values.get(key)) + (keys.hasMoreElements() ? ", " : ""));
		}
		return sb.append("}").toString();
	}

	/*
	 * The text of a value: a pointer shows the NAME of the object it points to, a date its day and
	 * time.
	 */
	static String text(Object value)
	{
		if(value instanceof XDObject)
		{
			XDObject xdObj = (XDObject)value;
			Object name = xdObj.m_values.get("NAME");
			return name != null ? name.toString() : xdObj.m_class + "#" + xdObj.m_id;
		}
		if(value instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date)value);
		return value == null ? null : value.toString();
	}

	/*
	 * What two values are compared by: pointers by object id, anything else by its text.
	 */
	static String key(Object value)
	{
		if(value instanceof XDObject)
			return "#" + ((XDObject)value).m_id;
		return text(value);
	}

	XDClass m_class;
	long m_id;
	Hashtable m_values;
}

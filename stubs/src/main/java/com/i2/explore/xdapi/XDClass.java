/*
 * Stand-in for the data server's client API: a class of the in-memory database, seen through a
 * connection.
 */
package com.i2.explore.xdapi;

import java.util.Vector;

public class XDClass
{
	XDClass(XDConnection xdConn, String dbName)
	{
		m_conn = xdConn;
		m_dbName = dbName;
	}

	public XDForm getDefaultXDForm()
	{
		return new XDForm(this);
	}

	public XDForm getDetailXDForm()
	{
		return new XDForm(this);
	}

	public XDForm getDetailEditXDForm()
	{
		return new XDForm(this);
	}

	public XDItemSet getFullDetail(XDObject xdObj) throws XDException
	{
		XDForm xdForm = new XDForm(this);
		xdForm.setObjectIDProperty(xdObj);
		return xdForm.getXDItemSet();
	}

	public XDRelationPath getInitialXDRelationPath()
	{
		return new XDRelationPath(null);
	}

	public String getLabel() throws XDException
	{
		return m_dbName;
	}

	public String toString()
	{
		return m_dbName;
	}

	Vector objects()
	{
		Vector objects = (Vector)m_conn.m_database.get(m_dbName);
		if(objects == null)
		{
			objects = new Vector();
			m_conn.m_database.put(m_dbName, objects);
		}
		return objects;
	}

	XDConnection m_conn;
	String m_dbName;
}

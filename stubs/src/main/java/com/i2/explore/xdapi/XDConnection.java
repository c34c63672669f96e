/*
 * Stand-in for the data server's client API: a connection to an in-memory database, logged in as
 * one user. In MANUAL commit mode, rollback brings the database back to the last commit.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDConnection
{
	XDConnection(XDConfigEntry configEntry, Hashtable database, String userName)
	{
		m_configEntry = configEntry;
		m_database = database;
		m_userName = userName;
	}

	public XDClass getXDClassByDBName(String dbName)
	{
		return new XDClass(this, dbName);
	}

	public XDObject getXDUser()
	{
		if(m_user == null)
		{
			Hashtable values = new Hashtable();
			values.put("NAME", m_userName);
			m_user = new XDObject(getXDClassByDBName("USER"), XDManager.nextID(), values);
		}
		return m_user;
	}

	public void setCommitMode(XDCommitModeENC mode)
	{
		m_lastCommit = (mode == XDCommitModeENC.MANUAL) ? copy(m_database) : null;
	}

	public void commit()
	{
		if(m_lastCommit != null)
			m_lastCommit = copy(m_database);
	}

	public void rollback()
	{
		if(m_lastCommit != null)
		{
			m_database.clear();
			m_database.putAll(copy(m_lastCommit));
		}
	}

	public void close() throws XDException
	{
		m_closed = true;
	}

	public String toString()
	{
		return "XDConnection " + m_configEntry + " user " + m_userName + (m_closed ? " (closed)" : "");
	}

	/*
	 * Stored objects are replaced, never changed, so a copy of each class's list is a copy of the
	 * database.
	 */
	private static Hashtable copy(Hashtable database)
	{
		Hashtable copy = new Hashtable();
		Enumeration names = database.keys();
		while(names.hasMoreElements())
		{
			Object name = names.nextElement();
			copy.put(name, ((Vector)database.get(name)).clone());
		}
		return copy;
	}

	Hashtable m_database;
	boolean m_closed = false;
	private XDConfigEntry m_configEntry;
	private String m_userName;
	private XDObject m_user = null;
	private Hashtable m_lastCommit = null;
}

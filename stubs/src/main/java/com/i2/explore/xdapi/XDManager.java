/*
 * Stand-in for the data server's client API: it keeps the in-memory databases by label and lets
 * every user in.
 */
package com.i2.explore.xdapi;

import java.util.Hashtable;

public class XDManager
{
	public static XDConnection createXDConnectionWithAutologin(XDConfigEntry configEntry, String userName)
	{
		Hashtable database = (Hashtable)m_databases.get(configEntry.m_dbLabel);
		if(database == null)
		{
			database = new Hashtable();
			m_databases.put(configEntry.m_dbLabel, database);
		}
		return new XDConnection(configEntry, database, userName);
	}

	/*
	 * Drops every database, so that the next connection starts on an empty one.
	 */
	public static void dropDatabases()
	{
		m_databases.clear();
	}

	static synchronized long nextID()
	{
		return ++m_lastID;
	}

	private static Hashtable m_databases = new Hashtable();
	private static long m_lastID = 0;
}

/*
 * Stand-in for the data server's client API: the database label, the application server's address
 * and the J2EE server of a connection.
 */
package com.i2.explore.xdapi;

public class XDConfigEntry
{
	public XDConfigEntry(String dbLabel, String appserverURL)
	{
		m_dbLabel = dbLabel;
		m_appserverURL = appserverURL;
	}

	public void setJ2EEServer(String j2eeServer)
	{
		m_j2eeServer = j2eeServer;
	}

	public String toString()
	{
		return m_dbLabel + " at " + m_appserverURL + " on " + m_j2eeServer;
	}

	String m_dbLabel;
	private String m_appserverURL;
	private String m_j2eeServer = null;
}

/*
 * Stand-in for the workflow API: a data slot of a workstep, with its value and the connection it
 * was read through.
 */
package com.i2.srm.api.workflow.dc;

public class DCDataSlot
{
	public DCDataSlot(String name, Object value, DCConnection dcConn)
	{
		m_name = name;
		m_value = value;
		m_conn = dcConn;
	}

	public String getName()
	{
		return m_name;
	}

	public Object getValue()
	{
		return m_value;
	}

	public DCConnection getConnection()
	{
		return m_conn;
	}

	private String m_name;
	private Object m_value;
	private DCConnection m_conn;
}

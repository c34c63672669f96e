/*
 * Stand-in for the data server's client API: the rows of a form's query, and new rows to insert.
 */
package com.i2.explore.xdapi;

import java.util.Hashtable;
import java.util.Vector;

public class XDItemSet
{
	XDItemSet(XDForm xdForm)
	{
		m_form = xdForm;
	}

	public int executeQuery()
	{
		m_rows = m_form.query();
		return m_rows.size();
	}

	public int getNumberOfRows()
	{
		return m_rows.size();
	}

	public XDItem getXDItem(int row)
	{
		return (XDItem)m_rows.elementAt(row);
	}

	public void insertRow(int row)
	{
		m_rows.insertElementAt(new XDItem(m_form, 0, new Hashtable()), row);
	}

	public void setStringValue(int row, XDFormProperty xdfp, String value)
	{
		getXDItem(row).setStringValue(xdfp, value);
	}

	/*
	 * Writes every row; false when any of them failed.
	 */
	public boolean executeEdit()
	{
		boolean ok = true;
		for(int i = 0; i < m_rows.size(); i++)
			ok = getXDItem(i).executeEdit() && ok;
		return ok;
	}

	private XDForm m_form;
	Vector m_rows = new Vector();
}

/*
 * Stand-in for the data server's client API: a row of an item set. Its values change in memory
 * until executeEdit writes them to the database; an item with id 0 is written as a new object.
 */
package com.i2.explore.xdapi;

import java.util.Hashtable;
import java.util.Vector;

public class XDItem extends XDObject
{
	XDItem(XDForm xdForm, long id, Hashtable values)
	{
		super(xdForm.m_class, id, values);
		m_form = xdForm;
	}

	public XDForm getXDForm()
	{
		return m_form;
	}

	public XDClass getTargetXDClass()
	{
		return m_class;
	}

	public String getStringValue(XDFormProperty xdfp)
	{
		return text(m_values.get(xdfp.m_dbName));
	}

	public void setStringValue(XDFormProperty xdfp, String value)
	{
		setValue(xdfp, value);
	}

	public void setPointerValue(XDFormProperty xdfp, XDObject value)
	{
		setValue(xdfp, value);
	}

	public void setXDValue(XDFormProperty xdfp, XDValue value)
	{
		setValue(xdfp, value.m_value);
	}

	private void setValue(XDFormProperty xdfp, Object value)
	{
		if(value == null)
			m_values.remove(xdfp.m_dbName);
		else
			m_values.put(xdfp.m_dbName, value);
	}

	/*
	 * Every edit writes the whole item, whatever the operation.
	 */
	public void setEditOperation(XDEditOperationENC operation)
	{
	}

	public boolean executeEdit()
	{
		XDConnection xdConn = m_class.m_conn;
		if(xdConn.m_closed)
		{
			m_editStatus = XDEditStatusENC.FAILED;
			m_editMessage = "The connection is closed: " + xdConn;
			return false;
		}
		if(m_id == 0)
			m_id = XDManager.nextID();
		Vector objects = m_class.objects();
		XDObject stored = new XDObject(m_class, m_id, (Hashtable)m_values.clone());
		int i = objects.size() - 1;
		while(i >= 0 && ((XDObject)objects.elementAt(i)).m_id != m_id)
			i--;
		if(i >= 0)
			objects.setElementAt(stored, i);
		else
			objects.addElement(stored);
		m_editStatus = XDEditStatusENC.SUCCEEDED;
		m_editMessage = "";
		return true;
	}

	public XDEditStatusENC getEditStatus()
	{
		return m_editStatus;
	}

	public String getEditMessage()
	{
		return m_editMessage;
	}

	public XDVirtualPointer[] getCascadeEditList()
	{
		return new XDVirtualPointer[] { new XDVirtualPointer(this) };
	}

	private XDForm m_form;
	private XDEditStatusENC m_editStatus = null;
	private String m_editMessage = "";
}

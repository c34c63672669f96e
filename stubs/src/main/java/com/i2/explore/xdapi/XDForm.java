/*
 * Stand-in for the data server's client API: a query over a class. The values set on its
 * properties, the object set by setObjectIDProperty and the related forms restrict its item set.
 */
package com.i2.explore.xdapi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDForm
{
	XDForm(XDClass xdClass)
	{
		m_class = xdClass;
	}

	public XDFormProperty getXDFormPropertyByDBName(String dbName)
	{
		XDFormProperty xdfp = (XDFormProperty)m_properties.get(dbName);
		if(xdfp == null)
		{
			xdfp = new XDFormProperty(dbName);
			m_properties.put(dbName, xdfp);
		}
		return xdfp;
	}

	public XDItemSet getXDItemSet()
	{
		return m_itemSet;
	}

	public XDForm getHelperXDForm()
	{
		return this;
	}

	/*
	 * Keeps the objects that the path's pointer property points to from the related form's rows.
	 */
	public void insertRelatedXDFormAt(int index, XDForm xdForm, XDRelationPath path)
	{
		m_relatedForms.insertElementAt(xdForm, index);
		m_relatedPaths.insertElementAt(path, index);
	}

	public void setObjectIDProperty(XDObject xdObj)
	{
		m_object = xdObj;
	}

	public XDClass getBaseXDClass()
	{
		return m_class;
	}

	public String getLabel()
	{
		return m_class.m_dbName;
	}

	Vector query()
	{
		Vector rows = new Vector();
		Vector objects = m_class.objects();
		for(int i = 0; i < objects.size(); i++)
		{
			XDObject xdObj = (XDObject)objects.elementAt(i);
			if(matches(xdObj))
				rows.addElement(new XDItem(this, xdObj.m_id, (Hashtable)xdObj.m_values.clone()));
		}
		return rows;
	}

	private boolean matches(XDObject xdObj)
	{
		if(m_object != null && m_object.m_id != xdObj.m_id)
			return false;
		Enumeration props = m_properties.elements();
		while(props.hasMoreElements())
		{
			XDFormProperty xdfp = (XDFormProperty)props.nextElement();
			if(xdfp.m_value != null && !XDObject.key(xdfp.m_value).equals(XDObject.key(xdObj.m_values.get(xdfp.m_dbName))))
				return false;
		}
		for(int i = 0; i < m_relatedForms.size(); i++)
		{
			Vector related = ((XDForm)m_relatedForms.elementAt(i)).m_itemSet.m_rows;
			String pointer = ((XDRelationPath)m_relatedPaths.elementAt(i)).m_pointer.m_dbName;
			boolean pointedTo = false;
			for(int j = 0; j < related.size(); j++)
				pointedTo |= XDObject.key(xdObj).equals(XDObject.key(((XDObject)related.elementAt(j)).m_values.get(pointer)));
			if(!pointedTo)
				return false;
		}
		return true;
	}

	XDClass m_class;
	private Hashtable m_properties = new Hashtable();
	private XDItemSet m_itemSet = new XDItemSet(this);
	private XDObject m_object = null;
	private Vector m_relatedForms = new Vector();
	private Vector m_relatedPaths = new Vector();
}

/*
 * Stand-in for the workflow API: a data slot's value that holds the workflow's business object.
 */
package com.i2.srm.api.workflow.dc;

import com.i2.explore.xdapi.XDItem;

public class DCWorkflowXDItem
{
	public DCWorkflowXDItem(XDItem xdItem)
	{
		m_item = xdItem;
	}

	public XDItem getEditXDItem()
	{
		return m_item;
	}

	private XDItem m_item;
}

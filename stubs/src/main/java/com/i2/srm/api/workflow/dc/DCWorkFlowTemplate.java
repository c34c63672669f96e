/*
 * Stand-in for the workflow API: the template that a workflow was started from.
 */
package com.i2.srm.api.workflow.dc;

public class DCWorkFlowTemplate
{
	DCWorkFlowTemplate(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	private String m_name;
}

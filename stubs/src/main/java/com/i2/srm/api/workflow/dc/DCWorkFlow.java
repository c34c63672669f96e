/*
 * Stand-in for the workflow API: a running workflow, named by its process instance, with its
 * active worksteps.
 */
package com.i2.srm.api.workflow.dc;

import java.util.Vector;

public class DCWorkFlow
{
	DCWorkFlow(String name, DCWorkFlowTemplate template)
	{
		m_name = name;
		m_template = template;
	}

	public String getName()
	{
		return m_name;
	}

	public DCWorkFlowTemplate getWorkFlowTemplate()
	{
		return m_template;
	}

	/*
	 * The workflow and its worksteps leave the engine.
	 */
	public void remove()
	{
		DCConnection.m_workflows.removeElement(this);
	}

	Vector m_activeWorksteps = new Vector();
	private String m_name;
	private DCWorkFlowTemplate m_template;
}

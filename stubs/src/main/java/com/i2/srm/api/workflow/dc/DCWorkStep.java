/*
 * Stand-in for the workflow API: an active workstep of a workflow.
 */
package com.i2.srm.api.workflow.dc;

public class DCWorkStep
{
	DCWorkStep(DCWorkFlow dcwf, String name)
	{
		m_workflow = dcwf;
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	/*
	 * The process instance name of the workstep's workflow.
	 */
	public String getTaskID()
	{
		return m_workflow.getName();
	}

	public DCWorkFlow getWorkFlow()
	{
		return m_workflow;
	}

	/*
	 * The workstep is no longer active.
	 */
	public void complete()
	{
		m_workflow.m_activeWorksteps.removeElement(this);
	}

	public String toString()
	{
		return getTaskID() + "/" + m_name;
	}

	private DCWorkFlow m_workflow;
	private String m_name;
}

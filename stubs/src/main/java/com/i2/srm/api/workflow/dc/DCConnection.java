/*
 * Stand-in for the workflow API: a connection to the process engine, here a plain in-memory engine
 * that every connection shares.
 */
package com.i2.srm.api.workflow.dc;

import com.i2.explore.xdapi.XDConnection;

import java.util.Vector;

public class DCConnection
{
	public DCConnection(String appserverURL, String j2eeServer, XDConnection xdConn)
	{
		m_xdConn = xdConn;
	}

	public XDConnection getXDConnection()
	{
		return m_xdConn;
	}

	/*
	 * The workflow of the process instance with this name, or null.
	 */
	public DCWorkFlow getTaskByName(String name)
	{
		for(int i = 0; i < m_workflows.size(); i++)
		{
			DCWorkFlow dcwf = (DCWorkFlow)m_workflows.elementAt(i);
			if(dcwf.getName().equals(name))
				return dcwf;
		}
		return null;
	}

	public Vector getAllActiveWorksteps()
	{
		Vector worksteps = new Vector();
		for(int i = 0; i < m_workflows.size(); i++)
			worksteps.addAll(((DCWorkFlow)m_workflows.elementAt(i)).m_activeWorksteps);
		return worksteps;
	}

	/*
	 * The engine is shared, so closing a connection releases nothing.
	 */
	public void close()
	{
	}

	/*
	 * Starts a workflow of the template, with one active workstep for each name.
	 */
	public static DCWorkFlow startWorkFlow(String name, String templateName, String[] workstepNames)
	{
		DCWorkFlow dcwf = new DCWorkFlow(name, new DCWorkFlowTemplate(templateName));
		for(int i = 0; i < workstepNames.length; i++)
			dcwf.m_activeWorksteps.addElement(new DCWorkStep(dcwf, workstepNames[i]));
		m_workflows.addElement(dcwf);
		return dcwf;
	}

	/*
	 * Removes every workflow, so that the engine starts empty.
	 */
	public static void removeAllWorkFlows()
	{
		m_workflows.removeAllElements();
	}

	static Vector m_workflows = new Vector();
	private XDConnection m_xdConn;
}

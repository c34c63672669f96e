package com.i2.srm.ps.workflow;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.api.workflow.dc.DCConnection;
import com.i2.srm.api.workflow.dc.DCWorkFlow;
import com.i2.srm.api.workflow.dc.DCWorkStep;
import com.i2.srm.api.workflow.savvion.SavvionEventHandler;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Savvion event handler that writes the current date into the SPD_ACTIVITY_AED property of the
 * schedule activity record for a process instance. Cancel sub-processes are handled first, which
 * may complete or remove workflows.
 */
public class PopulateAED implements SavvionEventHandler
{
	public void handleEvent(String eventName, Hashtable input)
	{
		System.out.println("Inside PopulateAED");
		try 
		{
			m_xdConn = WFEPCommon.getXDConnection();
			System.out.println("PopulateAED :: Build on 19-Feb-2003 13:09*****");
			System.out.println("String s is: "+ eventName);
					
			System.out.println("The input is " + input);
					
			String piname = (String)input.get("PROCESSINSTANCENAME");
			System.out.println("piname = " + piname);

			// Only top-level instances (no "@") and recognised cancel cases get the date. Any
			// other sub-process returns false and is left untouched.
			if(checkSubProcess(piname))
			{
				// The part after "@" is dropped so the record is looked up by the parent name,
				// e.g. "P1@Sub" becomes "P1". Because the test is index > 0, a name that starts
				// with "@" is kept whole.
				int index = piname.indexOf("@");
								
				//if available in the process instance name then remove that
				if(index > 0)
					piname = piname.substring(0,index);
				
				System.out.println("Modifying Schedule Activity class for " + piname);
				WFEPCommon.setXDFormPropertyForScheduleActivity(m_xdConn,piname,"SPD_ACTIVITY_AED");
			}
			System.out.println("Leaving EventHandler PopulateAED ****");
		}
		catch(Exception e)
		{
			System.out.println("Exception is " + e.toString());
			e.printStackTrace(System.out);
			System.out.println("Leaving EventHandler on Exception PopulateAED ****");
		}	
		finally
		{
			if(m_xdConn != null)
			{
				try
				{
					m_xdConn.close();
					System.out.println("XDConnection closed");
					// The DC connection is only closed inside this block, so it is closed only
					// when the XD connection was non-null. It is built from the XD connection and
					// kept in a field.
					if(m_dcConn != null)
					{
						m_dcConn.close();
						System.out.println("DCConnection closed");
					}
				}
				catch(Exception xdEx) {}
			}	
		}
	}
	
	/*
	 * Description : This method will check whether it is cancel task process.
	 * If yes, then delete all the workflow for that process.
	 * 
	 */
	private boolean checkSubProcess(String sProcessInstance)
	{
		// A name without "@" is a top-level instance. It counts as handled without looking at any
		// workflow.
		if(sProcessInstance.indexOf("@") == -1)
			return true;
		
		if(m_dcConn == null)
			m_dcConn = WFEPCommon.getDCConnection(m_xdConn);
		
		//get the workflow and its template for that process instance
		DCWorkFlow currWorkflow = m_dcConn.getTaskByName(sProcessInstance);
		String sWFName = currWorkflow.getWorkFlowTemplate().getName();
		String sCancelWorkstepName = null;
		try
		{
			// A template with no cancel step key logs the exception and leaves the sub-process
			// untouched.
			sCancelWorkstepName = WFEPCommon.m_WorkflowRB.getString(sWFName + ".CANCEL_WORKSTEP_NAME");
		}
		catch(Exception e)
		{
			System.out.println(e);
			return false;
		}

		System.out.println("Cancel Subprocess for " + sProcessInstance + " is " + sCancelWorkstepName);
		DCWorkStep[] dcWSs = getWorkstepsForPI(sProcessInstance); 
		// If exactly one active workstep is left and it is the cancel step, completing that step
		// is the only action taken.
		if(dcWSs.length == 1 && dcWSs[0].getName().indexOf(sCancelWorkstepName) >= 0)
		{
			//complete the only remaining workstep
			dcWSs[0].complete();
			return true;
		}
		else if(sProcessInstance.indexOf(sCancelWorkstepName) >= 0)
		{
			//remove all the workflow related to the process
			removeAllWorkFlowsForPI(dcWSs,sCancelWorkstepName);
			return true;
		}
		return false;
	}
	
	/*
	 * Description : This method will remove all the workflow that
	 * belongs to the process instance
	 */
	private void removeAllWorkFlowsForPI(DCWorkStep[] dcws,String sCancelWorkstepName)
	{
		int n = dcws.length;
		Vector vRemovedWF = new Vector();
		for(int i = 0; i < n; i++)
		{
			DCWorkFlow dcwf = dcws[i].getWorkFlow();
			String sWFName = dcwf.getName();
			System.out.println("Workflow Name = " + dcwf.getName());
			// Each workflow is handled once, even when several of its worksteps are active. The
			// first step seen decides: a cancel step is completed, otherwise the whole workflow is
			// removed.
			if(!vRemovedWF.contains(sWFName))
			{
				if(dcws[i].getName().indexOf(sCancelWorkstepName) >= 0)
				{
					dcws[i].complete();
				}
				else
				{
					dcwf.remove();
				}
				System.out.println(sWFName + " Workflow removed");
				vRemovedWF.addElement(sWFName);
			}	
		}
	}	
	/*
	 * Description : This method will return all the worksteps for a given
	 * process instance
	 */
	private DCWorkStep[] getWorkstepsForPI(String sProcessInstance)
	{
		//get the parent process from process instance
		int index = sProcessInstance.indexOf("@");
		// Callers reach this only for names containing "@", so index is never -1 here.
		String sParentProcess = sProcessInstance.substring(0,index);
		System.out.println("Parent Process = " + sParentProcess);
		
		System.out.println("Getting all the active worksteps...");
		long t1 = System.currentTimeMillis();
		Vector vAllWorksteps = m_dcConn.getAllActiveWorksteps();
		System.out.println("Time Taken " + (System.currentTimeMillis() - t1));
				
		int n = vAllWorksteps.size();
		Vector vWs = new Vector();
		for(int i = 0; i < n; i++)
		{
			DCWorkStep dcws = (DCWorkStep)vAllWorksteps.elementAt(i);
			String sPI = dcws.getTaskID();
			// Only the parent process itself and its sub-processes ("<parent>@...") are included.
			if(sPI.equals(sParentProcess) || sPI.startsWith(sParentProcess + "@"))
				vWs.addElement(dcws);
		}
		System.out.println("Worksteps are " + vWs);
		DCWorkStep[] ws = new DCWorkStep[vWs.size()];
		vWs.copyInto(ws);
		return ws;
	}
	
	
	private XDConnection m_xdConn = null;
	private DCConnection m_dcConn = null;
}

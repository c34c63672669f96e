/*
 * Reads and edits schedule activity records through an XD connection built from settings in the
 * "Workflow" resource bundle. The setXDFormPropertyForScheduleActivity overloads chain from
 * opening a connection, to supplying a null date, to the version that finds the record and writes
 * the date into the named property. getDCConnection builds a workflow connection on top of an XD
 * connection the caller already holds. Failures are printed, not thrown, so callers see null or an
 * unchanged record.
 */
package com.i2.srm.ps.workflow;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDValue;
import com.i2.srm.api.workflow.dc.DCConnection;

import java.util.Date;
import java.util.ResourceBundle;

public class WFEPCommon
{
	/**
	 * Throws on lookup failures, unlike the other methods here, which catch their own exceptions.
	 */
	public static XDItem getXDItemForSchedActivityCls(XDConnection xdConn,String sWFInstance)throws Exception {
		XDClass xdcSchedActivity = xdConn.getXDClassByDBName("SPD_SCHEDULE_ACTIVITY");
		XDForm xdfEditSchedActivity = xdcSchedActivity.getDetailEditXDForm();
		XDFormProperty xdfpWFInstance = xdfEditSchedActivity.getXDFormPropertyByDBName("SPD_ACTIVTY_WORKFLOW");
		
		XDItemSet xdisSchedActivity = xdfEditSchedActivity.getXDItemSet();
		//get the xditem for the workflow instance
		xdfpWFInstance.setStringValue(sWFInstance);
		int n = xdisSchedActivity.executeQuery();
		if(n == 0)
		{
			return null;
		}
		// With several matches only the first is returned; with none the caller gets null and
		// treats it as no record.
		return xdisSchedActivity.getXDItem(0);
	}
	
	public static void setXDFormPropertyForScheduleActivity(String sWFInstance,String sPropertyDBName) {
		
		XDConnection xdConn = getXDConnection();
		if(xdConn == null)
		{
			System.out.println("Failed to get XDConnection Object");
			return;
		}
		System.out.println("XDConnection = " + xdConn);
		// The overload called here catches its own exceptions, so the close below still runs after
		// a failed edit; exceptions from close are ignored.
		setXDFormPropertyForScheduleActivity(xdConn,sWFInstance,sPropertyDBName);
		try
		{
			xdConn.close();
		}
		catch(XDException xdEx) {}
	}
	
	public static void setXDFormPropertyForScheduleActivity(XDConnection xdConn,String sWFInstance,String sPropertyDBName) {
		setXDFormPropertyForScheduleActivity(xdConn,sWFInstance,sPropertyDBName,null);
	}
	
	/**
	 * A null dValue means "now", so the shorter overload always stamps the current time.
	 */
	public static void setXDFormPropertyForScheduleActivity(XDConnection xdConn,String sWFInstance,String sPropertyDBName,Date dValue) {
		try {
			System.out.println("Inside setXDFormPropertyForScheduleActivity xdConn = " + xdConn + ", sWFInstance = " + sWFInstance + ", Property DBName = " + sPropertyDBName);
			XDItem xdi = getXDItemForSchedActivityCls(xdConn,sWFInstance);
			if(xdi == null) {
				System.out.println("No record found for process instance '" + sWFInstance + "'");
				return;
			}
			XDForm xdfEditSchedActivity = xdi.getXDForm();
			XDFormProperty xdfp = xdfEditSchedActivity.getXDFormPropertyByDBName(sPropertyDBName);
			//default to the current date and set the value to the property 
			if(dValue == null)
				dValue = new Date(System.currentTimeMillis());
			xdi.setXDValue(xdfp,new XDValue(dValue));
			xdi.setEditOperation(XDEditOperationENC.MODIFY);
			// A false result from executeEdit is only logged, so callers cannot tell whether the
			// change was saved.
			if(!xdi.executeEdit())
				System.out.println("Edit Failed!!! Error Message = " + xdi.getEditMessage());
			else
				System.out.println("Edit Successfull");
			
			System.out.println("Leaving setXDFormPropertyForScheduleActivity ****");
		}
		catch(Exception e)
		{
			System.out.println("Exception is" + e.toString());
			e.printStackTrace(System.out);
		}
	}
	
	/**
	 * Returns null when a bundle key is missing or the login fails, because the exception is only
	 * printed.
	 */
	public static XDConnection getXDConnection()
	{
		System.out.println("Trying to get XDConnection...");
		XDConnection xdConn = null;
		
		try 
		{
			String dblabel = m_WorkflowRB.getString("i2.workflow.ep.default.dblabel");
			String exploreUserName = m_WorkflowRB.getString("i2.workflow.ep.default.exploreuser");
			String appserverURL = m_WorkflowRB.getString("i2.workflow.jdbc.appserverurl");
			String j2eeServer = m_WorkflowRB.getString("i2.workflow.jdbc.j2eeServer");
			System.out.println("DBLabel = " + dblabel + ", Explore User Name = " + exploreUserName + ", AppServer URL = " + appserverURL + ", j2eeServer = " + j2eeServer);
			
			XDConfigEntry configEntry = new XDConfigEntry(dblabel, appserverURL);
			configEntry.setJ2EEServer(j2eeServer);
			System.out.println("configEntry is " + configEntry);
			xdConn = XDManager.createXDConnectionWithAutologin(configEntry,exploreUserName);
		}		
		catch(Exception e)
		{
			System.out.println("Exception is" + e.toString());
			e.printStackTrace(System.out);
		}
		return xdConn;
	}
	
	public static DCConnection getDCConnection(XDConnection xdConn)
	{
		DCConnection dcConn = null;
		try
		{
			String appserverURL = m_WorkflowRB.getString("i2.workflow.jdbc.appserverurl");
			String j2eeServer = m_WorkflowRB.getString("i2.workflow.jdbc.j2eeServer");
			System.out.println("Making DCConnection appserverURL = " + appserverURL + ", j2eeServer = " + j2eeServer + ", XDConnection = " + xdConn);
			// Uses the same app server URL and J2EE server keys as getXDConnection, so both
			// connections point at the same server.
			dcConn = new DCConnection(appserverURL,j2eeServer,xdConn);
		}
		catch(Exception e)
		{
			System.out.println("Exception is" + e.toString());
			e.printStackTrace(System.out);
		}
		return dcConn;
	}
	
	/**
	 * Loaded once when the class is initialised; if the bundle cannot be found, initialisation
	 * fails and none of the static methods here can be used.
	 */
	public final static ResourceBundle m_WorkflowRB = ResourceBundle.getBundle("Workflow");
}

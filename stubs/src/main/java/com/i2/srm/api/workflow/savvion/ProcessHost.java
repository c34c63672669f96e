/*
 * Stand-in for the process engine's host: it does the engine's part for one run. It seeds a small
 * data set and workflows, calls the handler class named by the first argument as the engine
 * does, then prints the records and the active worksteps.
 *
 *   ProcessHost <event handler class> <process instance name>...    one event for each name
 *   ProcessHost <external performer class> <SLOT=value>...           one workstep with these slots
 *
 * The slot Change_Object=NAME passes the seeded change of that name.
 */
package com.i2.srm.api.workflow.savvion;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDObject;
import com.i2.srm.api.workflow.dc.DCConnection;
import com.i2.srm.api.workflow.dc.DCDataSlot;
import com.i2.srm.api.workflow.dc.DCWorkflowXDItem;
import com.i2.srm.ps.workflow.WFEPCommon;

import java.util.Hashtable;

public class ProcessHost
{
	public static void main(String[] args) throws Exception
	{
		XDManager.dropDatabases();
		DCConnection.removeAllWorkFlows();
		XDConnection xdConn = WFEPCommon.getXDConnection();
		DCConnection dcConn = WFEPCommon.getDCConnection(xdConn);
		seed(xdConn);

		Class handlerClass = Class.forName(args[0]);
		if(SavvionEventHandler.class.isAssignableFrom(handlerClass))
		{
			for(int i = 1; i < args.length; i++)
			{
				Hashtable input = new Hashtable();
				input.put("PROCESSINSTANCENAME", args[i]);
				((SavvionEventHandler)handlerClass.newInstance()).handleEvent(EVENT_NAME, input);
			}
		}
		else
		{
			Hashtable input = new Hashtable();
			for(int i = 1; i < args.length; i++)
			{
				String slotName = args[i].substring(0, args[i].indexOf("="));
				Object value = args[i].substring(slotName.length() + 1);
				if(slotName.equals("Change_Object"))
					value = new DCWorkflowXDItem(query(xdConn, "SPD_CHANGE", "NAME", value).getXDItem(0));
				input.put(slotName, new DCDataSlot(slotName, value, dcConn));
			}
			((SavvionExternalPerformer)handlerClass.newInstance()).performWorkstep(input, new Hashtable());
		}

		for(int i = 0; i < CLASSES.length; i++)
		{
			XDItemSet records = query(xdConn, CLASSES[i], null, null);
			for(int j = 0; j < records.getNumberOfRows(); j++)
				System.out.println("Record " + records.getXDItem(j));
		}
		System.out.println("Active worksteps " + dcConn.getAllActiveWorksteps());
		dcConn.close();
		xdConn.close();
	}

	/*
	 * The rows of a class, those whose property has the value when a property is named.
	 */
	public static XDItemSet query(XDConnection xdConn, String classDBName, String propertyDBName, Object value)
	{
		XDForm xdForm = xdConn.getXDClassByDBName(classDBName).getDetailEditXDForm();
		if(value instanceof XDObject)
			xdForm.getXDFormPropertyByDBName(propertyDBName).setPointerValue((XDObject)value);
		else if(propertyDBName != null)
			xdForm.getXDFormPropertyByDBName(propertyDBName).setStringValue((String)value);
		xdForm.getXDItemSet().executeQuery();
		return xdForm.getXDItemSet();
	}

	private static void seed(XDConnection xdConn)
	{
		insert(xdConn, "SPD_SCHEDULE_ACTIVITY", new String[] {"SPD_ACTIVTY_WORKFLOW"}, new Object[] {"P1"});
		insert(xdConn, "SPD_SCHEDULE_ACTIVITY", new String[] {"SPD_ACTIVTY_WORKFLOW"}, new Object[] {"P2"});
		String[] changeProps = {"NAME", "SPD_STATUS", "SPD_RESPONSIBLE_PROJECT"};
		XDItem project = insert(xdConn, "SPD_PROJECT_WORKSPACE_HEADER", new String[] {"NAME", "SPD_CHANGE_COUNT"}, new Object[] {"PRJ1", "1"});
		insert(xdConn, "SPD_CHANGE", changeProps, new Object[] {"CHG1", "SUBMITTED", project});
		insert(xdConn, "SPD_CHANGE", changeProps, new Object[] {"CHG2", "PENDING", project});
		XDItem change3 = insert(xdConn, "SPD_CHANGE", changeProps, new Object[] {"CHG3", "SUBMITTED", project});
		insert(xdConn, "SPD_CHANGES_PROJECT_WORKSPACE", new String[] {"SPD_CHANGE", "SPD_PROJECT"}, new Object[] {change3, project});

		DCConnection.startWorkFlow("P1@Main", TEMPLATE_NAME, new String[] {"Review"});
		DCConnection.startWorkFlow("P1@Cancel", TEMPLATE_NAME, new String[] {"Cancel"});
		DCConnection.startWorkFlow("P2@Cancel", TEMPLATE_NAME, new String[] {"Cancel"});
	}

	private static XDItem insert(XDConnection xdConn, String classDBName, String[] propertyDBNames, Object[] values)
	{
		XDForm xdForm = xdConn.getXDClassByDBName(classDBName).getDetailEditXDForm();
		XDItemSet xdItemSet = xdForm.getXDItemSet();
		xdItemSet.insertRow(0);
		XDItem xdItem = xdItemSet.getXDItem(0);
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] instanceof XDObject)
				xdItem.setPointerValue(xdForm.getXDFormPropertyByDBName(propertyDBNames[i]), (XDObject)values[i]);
			else
				xdItem.setStringValue(xdForm.getXDFormPropertyByDBName(propertyDBNames[i]), (String)values[i]);
		}
		xdItem.executeEdit();
		return xdItem;
	}

	private static final String EVENT_NAME = "ProcessInstanceEvent";
	// The template whose CANCEL_WORKSTEP_NAME key is in Workflow.properties.
	private static final String TEMPLATE_NAME = "ActivityProcess";
	private static final String[] CLASSES = {"SPD_SCHEDULE_ACTIVITY", "SPD_CHANGE", "SPD_PROJECT_WORKSPACE_HEADER", "SPD_CHANGES_PROJECT_WORKSPACE"};
}

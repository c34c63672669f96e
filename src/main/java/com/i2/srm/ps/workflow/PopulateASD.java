/*
 * Handles a workflow event by writing today's date into the SPD_ACTIVITY_ASD property of the
 * schedule activity record for the process instance named in the input. Work is handed to
 * WFEPCommon, which opens and closes its own connection, so this class holds no state.
 */
package com.i2.srm.ps.workflow;

import com.i2.srm.api.workflow.savvion.SavvionEventHandler;

import java.util.Hashtable;

public class PopulateASD implements SavvionEventHandler
{
	public void handleEvent(String eventName, Hashtable input)
	{
		System.out.println("Inside PopulateASD");
		try 
		{
			System.out.println("PopulateASD :: Build on 2:24 PM 8/26/2003 *****");
			System.out.println("String s is: "+ eventName);
					
			System.out.println("The input is " + input);
					
			String piname = (String)input.get("PROCESSINSTANCENAME");
			System.out.println("piname = " + piname);

			// A name like "P1@sub" is cut to "P1"; with no "@" or an "@" at position 0 the name is
			// kept whole, and a missing input key gives null, whose exception the catch below
			// logs.
			int index = piname.indexOf("@");
				
			//if available in the process instance name then remove that
			if(index > 0)
				piname = piname.substring(0,index);
				
			System.out.println("Modifying Schedule Activity class for " + piname);
			WFEPCommon.setXDFormPropertyForScheduleActivity(piname,"SPD_ACTIVITY_ASD");
			System.out.println("Leaving EventHandler populateASD ****");
		}
		catch(Exception e)
		{
			System.out.println("Exception is " + e.toString());
			e.printStackTrace(System.out);
			System.out.println("Leaving EventHandler on Exception populateASD ****");
		}	
	}		
}

/*
 * Stand-in for the process engine's interface of an event handler.
 */
package com.i2.srm.api.workflow.savvion;

import java.util.Hashtable;

public interface SavvionEventHandler
{
	public void handleEvent(String eventName, Hashtable input);
}

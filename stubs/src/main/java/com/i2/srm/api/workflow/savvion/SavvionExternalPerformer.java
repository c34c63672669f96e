/*
 * Stand-in for the process engine's interface of a workstep performed by Java code.
 */
package com.i2.srm.api.workflow.savvion;

import java.util.Hashtable;

public interface SavvionExternalPerformer
{
	public Hashtable performWorkstep(Hashtable input, Hashtable output);
}

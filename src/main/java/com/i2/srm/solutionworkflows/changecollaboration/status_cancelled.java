package com.i2.srm.solutionworkflows.changecollaboration;

import com.i2.explore.xdapi.XDItem;
import com.i2.srm.api.workflow.dc.DCDataSlot;
import com.i2.srm.api.workflow.dc.DCWorkflowXDItem;
import com.i2.srm.api.workflow.savvion.SavvionExternalPerformer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Java hook that sets the status of the change object to CANCELLED.
 */
public class status_cancelled
    implements SavvionExternalPerformer {

	//Input and output parameters required 
    public static final String CHANGE_OBJECT = "Change_Object";

    public status_cancelled() {
    }

    /**
     * Exceptions are printed and thrown on to the engine, so the workstep fails. Otherwise output
     * is returned unchanged. If the Change_Object slot is missing, the null slot fails below and
     * lands in the catch.
     */
    public Hashtable performWorkstep(Hashtable input, Hashtable output) {
    	
    	DCDataSlot changeObjectDS = null;
    	
		Enumeration inputKeys = input.keys();
    	System.out.println("INPUTS");

        
        try
        {
        	while(inputKeys.hasMoreElements()){
				String key = (String) inputKeys.nextElement();
			    if(key.equals(CHANGE_OBJECT)){
					changeObjectDS = (DCDataSlot)input.get(key);
			        System.out.println("Change Object:"+ changeObjectDS.getName());
			    }
        	}
			DCWorkflowXDItem changeWorkflowXDItem = (DCWorkflowXDItem)changeObjectDS.getValue();
			// A slot with no value leaves the status untouched.
			if(changeWorkflowXDItem!=null) {
				XDItem changeXDItem = changeWorkflowXDItem.getEditXDItem();
				// No connection is set, because setChangeStatus does not use it.
				ChangeManager changeMgr = new ChangeManager();
				changeMgr.setChangeStatus(changeXDItem, ChangeManager.CANCELLED_STATUS);								
			}
        }
        catch(Exception ex)
        {
            ex.printStackTrace(System.out);
            throw new RuntimeException(ex.getLocalizedMessage(), ex);
        }        
        return output;        
    }
}

package com.i2.srm.solutionworkflows.changecollaboration;

import com.i2.explore.xdapi.XDItem;
import com.i2.srm.api.workflow.dc.DCDataSlot;
import com.i2.srm.api.workflow.dc.DCWorkflowXDItem;
import com.i2.srm.api.workflow.savvion.SavvionExternalPerformer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is a java hook for the Release Change step in Change Collaboration Workflow.
 * It takes the Change Object, the sign-off and the release comments and releases the
 * change, using the sign-off as disposition action and the comments as disposition reason.
 * If the sign-off is Approve it will associate the Change with the corresponding Project.
 */
public class update_status
    implements SavvionExternalPerformer {

	//Input and output parameters required 
    public static final String DISPOSITION = "Change_Release_Comments";
    public static final String STATUS = "Change_Release_SignOff";
    public static final String CHANGE_OBJECT = "Change_Object";

    public update_status() {
    }

    /**
     * Any missing slot, or a failure in releaseChange, is printed and thrown on to the engine, so
     * the workstep fails. Otherwise output is returned unchanged.
     */
    public Hashtable performWorkstep(Hashtable input, Hashtable output) {
        
    	DCDataSlot statusDS = null;
        DCDataSlot dispositionDS = null;
        DCDataSlot changeObjectDS = null;
        
		Enumeration inputKeys = input.keys();
    	System.out.println("INPUTS");

        
        try
        {
        	while(inputKeys.hasMoreElements()){
				String key = (String) inputKeys.nextElement();
			    if(key.equals(STATUS)){
			        statusDS = (DCDataSlot)input.get(key);
			        System.out.println("Status:"+ statusDS.getValue());
			    } else if(key.equals(DISPOSITION)){
					dispositionDS = (DCDataSlot)input.get(key);
			        System.out.println("Disposition:"+ dispositionDS.getValue());
			    } else if(key.equals(CHANGE_OBJECT)){
					changeObjectDS = (DCDataSlot)input.get(key);
			        System.out.println("Change Object:"+ changeObjectDS.getName());
			    }
        	}
			DCWorkflowXDItem changeWorkflowXDItem = (DCWorkflowXDItem)changeObjectDS.getValue();
			if(changeWorkflowXDItem!=null) {
				XDItem changeXDItem = changeWorkflowXDItem.getEditXDItem();
				ChangeManager changeMgr = new ChangeManager();
				// releaseChange uses the connection for lookups and for commit and rollback, so it
				// must be set before the call.
				changeMgr.setConnection(changeObjectDS.getConnection().getXDConnection());				
				// The sign-off must be exactly "Approve" for the change to be added to its
				// project.
				changeMgr.releaseChange(changeXDItem, (String) statusDS.getValue(), (String) dispositionDS.getValue());								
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

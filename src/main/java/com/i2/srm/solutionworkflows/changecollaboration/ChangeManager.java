package com.i2.srm.solutionworkflows.changecollaboration;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDValue;
import com.i2.explore.xdapi.XDVirtualPointer;

import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class ChangeManager {
    //The X-D connection
    private XDConnection connection;
    //The various status associated with change objects
    public static final String CANCELLED_STATUS = "CANCELLED";
	public static final String INCORPORATED_STATUS = "INCORPORATED";
	public static final String PENDING_STATUS = "PENDING";
	public static final String SUBMITTED_STATUS = "SUBMITTED";
	public static final String RELEASED_STATUS = "RELEASED";
    
    /**
     * This is compared with the workflow sign-off value. Only a match adds the change to its
     * responsible project.
     */
    public static final String  RECOMMEND_STATUS = "Approve";
    
    public ChangeManager(XDConnection xdConnection) {
        this.connection = xdConnection;
    }
    public ChangeManager() {
        
    }

    public XDConnection getConnection() {
        return this.connection;
    }
    
    public void setConnection(XDConnection xdConnection) {
        this.connection = xdConnection;
    }
    
    public static String getEditStatus(XDItem xdItem, String errMsg) throws XDException {
        StringBuffer errStatusAndMsg = null;
        if (xdItem.getEditStatus() == XDEditStatusENC.FAILED) {
            errStatusAndMsg = new StringBuffer().append(errMsg);
            errStatusAndMsg.append(xdItem.getEditMessage());
        } else {
            //TBD check if need to check the related items too
            errStatusAndMsg = new StringBuffer("");
        }
        return errStatusAndMsg.toString();
    }
    
             
    public static void executeEditOnItemSet(XDItemSet xdItemSet) throws Exception {
        try {
            // When executeEdit returns false, getEditStatusForItemSet throws, and the catch below
            // wraps that message with a prefix.
            if (!xdItemSet.executeEdit()) {
                String editStatusForRows = getEditStatusForItemSet(xdItemSet);
                throw new Exception(editStatusForRows);
            }
        } catch (Exception ex) {
            StringBuffer errMsg = new StringBuffer("Could not perform the edit on the item.");
            errMsg.append(ex.getLocalizedMessage());
            throw new Exception(errMsg.toString());        
        }
    }

    //Get the error/edit status for the item and any related item if they failed
    public static String getEditMessage(XDItem xdItem) throws Exception {        
        StringBuffer errStatusAndMsg = new StringBuffer("");
        try {
            // Returns an empty string when the item itself did not fail, even if related items
            // did.
            if (xdItem.getEditStatus() == XDEditStatusENC.FAILED) {
                errStatusAndMsg.append(xdItem.getEditMessage());
                //get a list of all other related items that were part of the edit and
                // see if they have any error messages.
                XDVirtualPointer[] xdCascadeEditList = xdItem.getCascadeEditList();
                for (int i = 0; i < xdCascadeEditList.length; i++) {
                    XDItem relatedXDItem = xdCascadeEditList[i].getXDItem();
                    //skip the item on which executeEdit() was called
                    if ((relatedXDItem.getEditStatus() == XDEditStatusENC.FAILED) && (relatedXDItem != xdItem)) {
                        Object[] args = {relatedXDItem.getTargetXDClass().getLabel()};
                        String msg = "Could not create the related item in class " + Arrays.toString(args);
                        String locMsg = relatedXDItem.getEditMessage();
                        errStatusAndMsg.append(" " + msg + locMsg);
                    }
                }
            }
            return errStatusAndMsg.toString();
        } catch (Exception ex) {
            throw new Exception("Error getting the edit status. " + ex.getLocalizedMessage(), ex);
        }          
    }    
        
    /**
     * A convenience method to get the edit status for the specified items in the XDItemSet
     */
     public static String getEditStatusForItemSet(XDItemSet xdItemSet) throws Exception {
        // Rows are scanned in order and the first failed row ends the scan with an exception. null
        // is returned only when no row failed.
        StringBuffer errStatusAndMsg = null;
        String locMsg = "";
        //Go thru the rows in the item set and call getEditMessage().
        //when we find an error then we throw exception.
        try {
            int numOfItems = xdItemSet.getNumberOfRows();
            for (int index = 0; index < numOfItems; index++) {
                XDItem xdItem = xdItemSet.getXDItem(index);
                if (xdItem.getEditStatus() == XDEditStatusENC.FAILED) {
                    System.out.println("index " + index);
                    XDClass xdClass = xdItem.getTargetXDClass();
                    if (xdClass == null) {
                        //no target class on the item, fall back to the base class of its form
                        xdClass = xdItem.getXDForm().getBaseXDClass();
                    }
                    Object[] args = {xdClass.getLabel()};
                    String msg = "The target class is " + Arrays.toString(args);
                    locMsg = ChangeManager.getEditMessage(xdItem);
                    errStatusAndMsg = new StringBuffer();                    
                    errStatusAndMsg.append(msg + locMsg);
                    throw new Exception(errStatusAndMsg.toString());
                }
            }            
        } catch (Exception ex) {
            errStatusAndMsg = null;
            if (locMsg != null){
                errStatusAndMsg = new StringBuffer(locMsg);
                errStatusAndMsg.append(" ");
                errStatusAndMsg.append(ex.getLocalizedMessage());
            } else {
                errStatusAndMsg = new StringBuffer(ex.getLocalizedMessage());
            }
            throw new Exception(errStatusAndMsg.toString(), ex);
        }
        return null;
     }    
    
    /**
     * Add the change to the project
     */
    public String addChangeToProject(XDObject autoChangeObj, XDObject wkspHdr) throws Exception {
        try {
            //get the detail x-d item in the project workspace class
            XDClass projectWkspClas = connection.getXDClassByDBName("SPD_CHANGES_PROJECT_WORKSPACE");
            XDForm drXDForm = projectWkspClas.getDetailXDForm();
            XDItemSet xdItemset = drXDForm.getXDItemSet();
            XDFormProperty auto_change_prop = drXDForm.getXDFormPropertyByDBName("SPD_CHANGE");
            XDFormProperty project_prop = drXDForm.getXDFormPropertyByDBName("SPD_PROJECT");
            // A new association row is built at index 0 with both pointers set.
            // executeEditOnItemSet throws if the edit fails, so the count is only updated after a
            // successful insert.
            xdItemset.insertRow(0);
            XDItem xdItem = xdItemset.getXDItem(0);
            xdItem.setPointerValue(auto_change_prop, autoChangeObj);
            xdItem.setPointerValue(project_prop, wkspHdr);
            ChangeManager.executeEditOnItemSet(xdItemset);
            incrementChangeCount(wkspHdr);

            // This returns an empty string unless the item still reports FAILED after the edit.
            return ChangeManager.getEditStatus(xdItem, "Cannot add change to project.");
        } catch (Exception ex) {
            throw new Exception("Cannot add change to project. " + ex.getLocalizedMessage());
        }
    }
    
    /**
     * The value may come from a freshly loaded detail item rather than the item passed in, when
     * the passed form lacks the property.
     */
    public String getChangeProperty(XDItem xdItem, String property) throws Exception {
        try {
            Vector xdPropAndXDItem = getXDFormProperty(property, xdItem);
            XDFormProperty xdPropertyUsed = (XDFormProperty) xdPropAndXDItem.elementAt(0);            
            XDItem detailItem = (XDItem)xdPropAndXDItem.elementAt(1);
            return detailItem.getStringValue(xdPropertyUsed);
        } catch (Exception ex) {
            Object [] errorMsgFields = {property};
            String msg = "Cannot get the value of change property " + Arrays.toString(errorMsgFields) + " ";
            throw new Exception(msg + ex.getMessage(), ex);
        }
    }    
    
    /**
     * Return the Status of Change
     */
    public String getStatus(XDItem item) throws Exception {
        // Maps the stored SPD_STATUS text to the matching constant, so callers always get one of
        // the five constant instances. Any other value, including a missing one, ends in an
        // exception.
        try {
            String status = getChangeProperty(item, "SPD_STATUS");
            if ( status.equals(PENDING_STATUS)) {
                return ChangeManager.PENDING_STATUS;
            } else if ( status.equals(SUBMITTED_STATUS)) {
                return ChangeManager.SUBMITTED_STATUS;
            } else if ( status.equals(CANCELLED_STATUS)) {
                return ChangeManager.CANCELLED_STATUS;
            } else if ( status.equals(INCORPORATED_STATUS)) {
                return ChangeManager.INCORPORATED_STATUS;
            } else if ( status.equals(RELEASED_STATUS)) {
                return ChangeManager.RELEASED_STATUS;
            } else {
                throw new Exception("Unable to get a change's status. ");
            }
        } catch (Exception ex) {
            throw new Exception("Unable to get a change's status. " + ex.getLocalizedMessage());
        } 
    }

    public XDItem getResponsibleProjectForChange(XDItem changeXDItem) throws Exception {
        try {
            XDForm changeXDForm = changeXDItem.getXDForm();
            XDForm helperXDForm = changeXDForm.getHelperXDForm();
            XDFormProperty changeRespProject = helperXDForm.getXDFormPropertyByDBName("SPD_RESPONSIBLE_PROJECT");
            XDClass projectHdrXDClass = connection.getXDClassByDBName("SPD_PROJECT_WORKSPACE_HEADER");
            XDForm projectHdrXDForm = projectHdrXDClass.getDefaultXDForm();
            XDForm helperProjectHdrXDForm = projectHdrXDForm.getHelperXDForm();
            helperProjectHdrXDForm.insertRelatedXDFormAt(0, changeXDForm, projectHdrXDClass.getInitialXDRelationPath().getXDRelationPathIn(changeRespProject));
            XDItemSet xdItemSet = projectHdrXDForm.getXDItemSet();
            int numProjects = xdItemSet.executeQuery();
            // The query joins project headers to this change through the responsible-project
            // relation. Exactly one row is required; zero or several rows throw.
            if (numProjects == 1) {
                return xdItemSet.getXDItem(0);
            } else {
                throw new Exception("Unable to get responsible project for change.");
            }
        } catch (Exception ex) {
            throw new Exception("Unable to get responsible project for change. " + ex.getLocalizedMessage());
        } 
    }
        
    public boolean isChangeInProj(XDObject changeObjectXDObj, XDObject prjObjectXDObj) throws Exception {
        try {
            //query to see if an instance of the project workspace detail class exists between project and change
            XDForm formInPRJWSClass = connection.getXDClassByDBName("SPD_CHANGES_PROJECT_WORKSPACE").getDetailXDForm();
            XDItemSet set = formInPRJWSClass.getXDItemSet();
            XDFormProperty changePtr = formInPRJWSClass.getXDFormPropertyByDBName("SPD_CHANGE");
            XDFormProperty projectPtr = formInPRJWSClass.getXDFormPropertyByDBName("SPD_PROJECT");
            changePtr.setPointerValue(changeObjectXDObj);
            projectPtr.setPointerValue(prjObjectXDObj);
            int objectsFound = set.executeQuery();
            // The query is filtered on both pointers, so any match at all means the change is
            // already in the project.
            if (objectsFound > 0) {
                return true;
            }
            else {
                return false;
            }
        } catch (Exception ex) {
            throw new Exception ("Cannot determine if change belongs to a project. " + ex.getLocalizedMessage());
        }
    }
    /**
     * A convenience method to ensure that the details of the given object are fully loaded.
     */
    public static XDItem loadObjDetails(XDObject xdObject)  throws Exception {

        XDClass objClass = null;

        try {
            objClass = xdObject.getBottomXDClass();
            XDItemSet fullDetailItemSet = objClass.getFullDetail(xdObject);
            int numRows = fullDetailItemSet.executeQuery();
            // Any row count other than one, including zero, is treated as an error. This plain
            // Exception is not caught by the XDException handler below.
            if (numRows == 1) {
                return fullDetailItemSet.getXDItem(0);
            } else {
                throw new Exception("The database returned multiple rows for this single object. We expected only one row of data. ");
            }
        } catch (XDException xde) {
            String msg = "";
            
            // Only getLabel can raise XDException in this block. The plain Exception thrown inside
            // passes straight out of the inner catch.
            try {
                if (objClass == null) {
                    msg = "INTERNAL ERROR: Unable to get the bottom class, and therefore unable to get the full details from the database for the given object. ";
                } else {
                    Object[] errorMsgFields = {objClass.getLabel()};
                    msg = "INTERNAL ERROR: Unable to load the full details from the database for the given object from class " + Arrays.toString(errorMsgFields);
                }
                
                throw new Exception(msg + xde.getLocalizedMessage(), xde);
            } catch (XDException xde2) {
                msg = "INTERNAL ERROR: Unable to get the bottom class, and therefore unable to " +
                        "get the full details from the database for the given object."  + xde2.getMessage();
                throw new Exception(msg, xde2);
            }
        }
    }
    
    /**
     * A convenience method to execute the edit on item and if it fails then get all
     * error messages and throw an exception
     *
     * @param  xdItem   item on which to perform the edit
     * @throws Exception Throws an exception as a wrapper around other exceptions/errors condition (possibly including knowledge of this error condition)
     */
    public static void executeEdit(XDItem xdItem)  throws Exception {
    
        String locMsg = null;
    
        try {  
            // A false result triggers collection of messages from this item and its cascaded
            // items. The catch then re-wraps everything, keeping the original exception as cause.
            if (!xdItem.executeEdit()) {
                locMsg = ChangeManager.getEditMessage(xdItem);               
                XDClass targetXDClass = xdItem.getTargetXDClass();
                if (targetXDClass == null) {
                    targetXDClass = xdItem.getXDForm().getBaseXDClass();
                }
                Object[] args = {targetXDClass.getLabel()};
                String msg = "Could not perform the edit on the item from class " + Arrays.toString(args);
                StringBuffer errStatusAndMsg = new StringBuffer();
                errStatusAndMsg.append(msg);
                errStatusAndMsg.append(" " + locMsg);
                throw new Exception (errStatusAndMsg.toString());
            }
        } catch (Exception ex) {
            String errStatusAndMsg = null;
            
            if (locMsg != null){
                errStatusAndMsg = "Could not perform the edit on the item." + locMsg + " "
                        + ex.getLocalizedMessage();
            } else {
                errStatusAndMsg = "Could not perform the edit on the item. " + ex.getLocalizedMessage();
            }
            throw new Exception(errStatusAndMsg, ex);
        }
    }
        
    /**
	 * This method will be used in the workflow for the release change step. This involves 
	 * updating the change properties eg. status,disposition,reason etc.
	 * If the disposition is approved, the change is added to its responsible Project
	 * unless it already belongs to it.
	 */
	public void releaseChange (XDItem changeXDItem, String disposition, String reason) throws Exception {
		try {
            // The identity comparison holds because getStatus returns the SUBMITTED_STATUS
            // constant itself.
            if (getStatus(changeXDItem) != SUBMITTED_STATUS) {
                throw new Exception("Change should be in SUBMITTED state");
            }
            //Turn off the Automatic commit-mode in the connection
            connection.setCommitMode(XDCommitModeENC.MANUAL);
            
			XDItem changeItem = ChangeManager.loadObjDetails(changeXDItem);			
			XDForm changeForm = changeItem.getXDForm();
			XDFormProperty status_prop = changeForm.getXDFormPropertyByDBName("SPD_STATUS");
			XDFormProperty reason_prop = changeForm.getXDFormPropertyByDBName("SPD_DISPOSITION_REASON");
			XDFormProperty disposition_prop = changeForm.getXDFormPropertyByDBName("SPD_DISPOSITION_ACTION");
			XDFormProperty date_prop = changeForm.getXDFormPropertyByDBName("SPD_RELEASE_DATE");
			XDFormProperty releaser_prop = changeForm.getXDFormPropertyByDBName("SPD_CHANGE_RELEASER");
			
			changeItem.setStringValue(disposition_prop,disposition);
			changeItem.setStringValue(reason_prop,reason);			
			changeItem.setStringValue(status_prop, ChangeManager.RELEASED_STATUS);
			changeItem.setPointerValue(releaser_prop, connection.getXDUser());
			XDValue xdDate = new XDValue(new Date());
			changeItem.setXDValue(date_prop, xdDate);			
			
			XDItem projItem = null;
			// This is an exact, case-sensitive match against "Approve". A null disposition throws
			// here and causes a rollback.
			if(disposition.equals(ChangeManager.RECOMMEND_STATUS)) {									
				projItem = getResponsibleProjectForChange(changeItem);			
				// Adding only when no association row exists yet keeps one row per change and
				// project, which keeps the recount in incrementChangeCount accurate.
				if (!isChangeInProj(changeXDItem,projItem)) {
					addChangeToProject(changeItem, projItem);				
				}
			}
			// The change item is edited last, after any association insert. Any failure before
			// commit leaves nothing written.
			ChangeManager.executeEdit(changeItem);
            //Commit the changes to the database
            connection.commit();
            //Finally, revert the commit mode to automatic.
            connection.setCommitMode(XDCommitModeENC.AUTO);
        }
		catch(Exception ex) {
            // If rollback or restoring AUTO fails, the exception thrown carries only that
            // secondary error, not the original one.
            try {
                //If there is an exception 
                connection.rollback();
                // revert the commit mode to automatic.
                connection.setCommitMode(XDCommitModeENC.AUTO);
            } catch (Exception ex1) {
                throw new Exception("Unable to release change. " + ex1.getMessage());
            }
			throw new Exception("Unable to release change. " + ex.getLocalizedMessage());			
		}
	}
	
	/**
	 * A convenience method to get the XDForm property specified by property string 
	 * from the given XDItem
	 * if not found then load the full details of the item and look for the property
	 * in the form of the detail item.
	 * @parameter property This should be the db. name of the property.
	 */    
    public static Vector getXDFormProperty(String property, XDItem xdItemPassedIn) throws Exception {
        
        try {
            // Callers rely on the element order of the returned Vector: index 0 holds the property
            // and index 1 holds the item whose form has that property.
            XDFormProperty propertyToChange = xdItemPassedIn.getXDForm().getXDFormPropertyByDBName(property);
            if (propertyToChange == null) {
                //when property is null then try getting the property from the fully loaded detail item
                return getPropertyAndDetailItem(property, xdItemPassedIn);
            } else {
                Vector vectToReturn = new Vector(2);
                vectToReturn.insertElementAt(propertyToChange,0);
                vectToReturn.insertElementAt(xdItemPassedIn,1);
                return vectToReturn;
            }
        } catch (Exception ex) {
            Object[] args = {property};
            String msg = "Unable to get the XDFormProperty specified by from the given XDItem. " + Arrays.toString(args);
            throw new Exception(msg + ex.getLocalizedMessage(), ex);
        }
    }    
    
    /**
	 * A convenience method to get the XDItem that has the XDFormProperty specified by 
	 * property string and also get the XDFormProperty specified by property string.
	 * The full details of the object are loaded and the form of the detail item is
	 * checked for the property; if it is not found an exception is thrown.
	 */    
    private static Vector getPropertyAndDetailItem(String property, XDObject xdObject) throws Exception {
        
        try {            
            XDItem detailXDItem = ChangeManager.loadObjDetails(xdObject);
            XDForm xdform = detailXDItem.getXDForm();
            XDFormProperty propertyToChange = xdform.getXDFormPropertyByDBName(property);
            // An exception is thrown when the property is in neither form, so callers never
            // receive a null property.
            if (propertyToChange == null) {
                Object[] errorMsgFields = {property, xdform.getLabel(), xdObject.getBottomXDClass().getLabel()};
                String msg = "Could not find the property specified by in the form from class . " + Arrays.toString(errorMsgFields);
                throw new Exception (msg) ;
            } else {
                Vector vectToReturn = new Vector(2);
                vectToReturn.insertElementAt(propertyToChange,0);
                vectToReturn.insertElementAt(detailXDItem,1);
                return vectToReturn;
            }
        } catch (Exception ex) {
            Object[] errorMsgFields = {property};
            String msg = "Unable to get the detail item and the XDFormProperty specified by " + Arrays.toString(errorMsgFields);
            throw new Exception(msg + ex.getLocalizedMessage(), ex);
        }
    }    
   
    /**
     * Only static helpers are used here, not the connection, so this works on a ChangeManager
     * created without one. The edit is executed at once, in whatever commit mode is active.
     */
    public void setChangeStatus(XDItem xdItem, String status) throws Exception {
        
        try {
            Vector xdPropAndXDItem = getXDFormProperty("SPD_STATUS", xdItem);
            XDFormProperty xdPropertyUsed = (XDFormProperty) xdPropAndXDItem.elementAt(0);            
            XDItem detailItem = (XDItem)xdPropAndXDItem.elementAt(1);
            detailItem.setStringValue(xdPropertyUsed, status);
            executeEdit(detailItem);
        } catch (Exception ex) {
            throw new Exception("Unable to set status for change. " + ex.getLocalizedMessage());
        }
    }
     
    /**
     * A convenience method to update the change count for a project. This is done when the change is put into
     * a project: the association form is queried for this project and the number of rows found is
     * set as the change count.
     *
	 * @parameter projWkspHdr This is the X-D Object of a project workspace header.
	 */     
    public void incrementChangeCount(XDObject projWkspHdr) throws Exception {
        try {
            XDClass projectWkspClas = connection.getXDClassByDBName("SPD_CHANGES_PROJECT_WORKSPACE");
            XDForm chngPrjWksDfltForm = projectWkspClas.getDefaultXDForm();
            System.out.println("BaseXDClass " + chngPrjWksDfltForm.getBaseXDClass());
            chngPrjWksDfltForm.getHelperXDForm();
            
            XDFormProperty projWksHdrPtr = chngPrjWksDfltForm.getXDFormPropertyByDBName("SPD_PROJECT");
            System.out.println("projectWkspHdrPtr " + projWksHdrPtr);
            System.out.println("projWkspHdr " + projWkspHdr);
            projWksHdrPtr.setPointerValue(projWkspHdr);
            XDItemSet chngPrjWksDfltFormSet = chngPrjWksDfltForm.getXDItemSet();
            int numOfChanges = chngPrjWksDfltFormSet.executeQuery();
            System.out.println("Number Of Projects present is " + numOfChanges);
            
            // Despite the method name, the count is not incremented. It is overwritten with the
            // number of association rows found above. Example: three rows for this project store
            // "3". The new row must therefore already be inserted.
            XDClass projectWkspHdrClas = connection.getXDClassByDBName("SPD_PROJECT_WORKSPACE_HEADER");
            XDForm wkspHdrDfltForm = projectWkspHdrClas.getDefaultXDForm();
            // This restricts the header query to the one header object passed in, so row 0 below
            // is that header.
            wkspHdrDfltForm.setObjectIDProperty(projWkspHdr);
            System.out.println("BaseXDClass " + wkspHdrDfltForm.getBaseXDClass());

            XDItemSet projHD = wkspHdrDfltForm.getXDItemSet();
            int projects = projHD.executeQuery();
            System.out.println("No of project wksp Hdrs " + projects);
        
            XDFormProperty changeCntProp = wkspHdrDfltForm.getXDFormPropertyByDBName("SPD_CHANGE_COUNT");
            System.out.println("changeCntProp " + changeCntProp);
            
            projHD.setStringValue(0,changeCntProp, String.valueOf(numOfChanges));
            
            //update the change count 
            boolean res = projHD.executeEdit();
            System.out.println("res of changeCnt " + res);
            if (!res) {
                throw new Exception(getEditStatusForItemSet(projHD));
            }
        } catch (Exception ex) {
            throw new Exception("Cannot add change to project  " + ex.getLocalizedMessage());
        }
    }
}

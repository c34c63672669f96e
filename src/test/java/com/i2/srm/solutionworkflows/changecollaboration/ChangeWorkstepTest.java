/*
 * Drives the change collaboration external performers through ProcessHost, then checks the
 * SPD_CHANGE records, the change-to-project link rows and PRJ1's SPD_CHANGE_COUNT. The seed has
 * CHG1 SUBMITTED, CHG2 PENDING and CHG3 SUBMITTED, all pointing at PRJ1, whose count starts at
 * "1"; CHG3 is already linked to PRJ1. Some tests call ChangeManager directly on a seeded item to
 * reach failure paths: a closed connection, an unknown status and a missing responsible project.
 * Each of these is followed by a check that nothing was written.
 */
package com.i2.srm.solutionworkflows.changecollaboration;

import static com.i2.srm.ps.workflow.HostRecords.*;
import static org.junit.Assert.*;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.srm.api.workflow.savvion.ProcessHost;
import com.i2.srm.ps.workflow.WFEPCommon;

import org.junit.Test;

public class ChangeWorkstepTest
{
	private static final String UPDATE_STATUS = "com.i2.srm.solutionworkflows.changecollaboration.update_status";

	/**
	 * Runs update_status as one workstep. ProcessHost turns the Change_Object slot into the seeded
	 * change of that name, and the comment slot is fixed at "ok".
	 */
	private static XDConnection release(String change, String signOff) throws Exception
	{
		return run(new String[] {UPDATE_STATUS, "Change_Object=" + change, "Change_Release_SignOff=" + signOff, "Change_Release_Comments=ok"});
	}

	private static XDItem change(XDConnection xdConn, String name)
	{
		return item(xdConn, "SPD_CHANGE", "NAME", name);
	}

	/**
	 * Counts the SPD_CHANGES_PROJECT_WORKSPACE rows whose SPD_CHANGE pointer is the named change.
	 */
	private static int projectRows(XDConnection xdConn, String name)
	{
		return ProcessHost.query(xdConn, "SPD_CHANGES_PROJECT_WORKSPACE", "SPD_CHANGE", change(xdConn, name)).getNumberOfRows();
	}

	private static String changeCount(XDConnection xdConn)
	{
		return value(item(xdConn, "SPD_PROJECT_WORKSPACE_HEADER", "NAME", "PRJ1"), "SPD_CHANGE_COUNT");
	}

	/* The example host's seed, with no event handled. */
	private static XDConnection seed() throws Exception
	{
		return run(new String[] {"com.i2.srm.ps.workflow.PopulateASD"});
	}

	@Test
	public void statusCancelledCancelsChange() throws Exception
	{
		// The change is passed by its Change_Object slot alone, as in release.
		XDConnection xdConn = run(new String[] {"com.i2.srm.solutionworkflows.changecollaboration.status_cancelled", "Change_Object=CHG1"});
		assertEquals("CANCELLED", value(change(xdConn, "CHG1"), "SPD_STATUS"));
	}

	@Test
	public void updateStatusReleasesApprovedChangeIntoItsProject() throws Exception
	{
		// Approving a SUBMITTED change sets its status, disposition and releaser fields, adds one
		// link row and raises the project's count from 1 to 2.
		XDConnection xdConn = release("CHG1", "Approve");
		XDItem chg1 = change(xdConn, "CHG1");
		assertEquals("RELEASED", value(chg1, "SPD_STATUS"));
		assertEquals("Approve", value(chg1, "SPD_DISPOSITION_ACTION"));
		assertEquals("ok", value(chg1, "SPD_DISPOSITION_REASON"));
		assertEquals("workflow", value(chg1, "SPD_CHANGE_RELEASER"));
		assertTrue(value(chg1, "SPD_RELEASE_DATE").startsWith(today()));
		assertEquals(1, projectRows(xdConn, "CHG1"));
		assertEquals("2", changeCount(xdConn));
	}

	@Test
	public void refusedEditReportsTheServerMessage() throws Exception
	{
		// The item set is read first and its connection closed after, so both the single-item edit
		// and the item-set edit must fail and pass on the edit message.
		XDConnection xdConn = seed();
		XDItemSet changes = ProcessHost.query(xdConn, "SPD_CHANGE", "NAME", "CHG1");
		xdConn.close();
		try
		{
			new ChangeManager().setChangeStatus(changes.getXDItem(0), ChangeManager.CANCELLED_STATUS);
			fail("edit through a closed connection");
		}
		catch(Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("The connection is closed") >= 0);
		}
		try
		{
			ChangeManager.executeEditOnItemSet(changes);
			fail("edit through a closed connection");
		}
		catch(Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("The connection is closed") >= 0);
		}
		// xdConn is closed, so the status is read through WFEPCommon's connection; it must still
		// be the seeded SUBMITTED.
		assertEquals("SUBMITTED", value(change(WFEPCommon.getXDConnection(), "CHG1"), "SPD_STATUS"));
	}

	@Test
	public void getStatusRejectsUnknownStatus() throws Exception
	{
		XDItem chg1 = change(seed(), "CHG1");
		// The status is changed on the item only and never saved, so getStatus sees DRAFT from the
		// item itself.
		chg1.setStringValue(chg1.getXDForm().getXDFormPropertyByDBName("SPD_STATUS"), "DRAFT");
		try
		{
			new ChangeManager().getStatus(chg1);
			fail("DRAFT is no change status");
		}
		catch(Exception e)
		{
			assertTrue(e.getMessage().startsWith("Unable to get a change's status."));
		}
	}

	@Test
	public void releaseRefusesChangeNotSubmitted() throws Exception
	{
		try
		{
			// CHG2 is PENDING, so the run must throw before writing anything; the checks below
			// confirm that.
			release("CHG2", "Approve");
			fail("CHG2 is not SUBMITTED");
		}
		catch(RuntimeException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("Change should be in SUBMITTED state") >= 0);
		}
		XDConnection xdConn = WFEPCommon.getXDConnection();
		XDItem chg2 = change(xdConn, "CHG2");
		assertEquals("PENDING", value(chg2, "SPD_STATUS"));
		assertNull(value(chg2, "SPD_DISPOSITION_ACTION"));
		assertEquals(0, projectRows(xdConn, "CHG2"));
		assertEquals("1", changeCount(xdConn));
	}

	@Test
	public void approveWithoutResponsibleProjectWritesNothing() throws Exception
	{
		XDConnection xdConn = seed();
		XDItem chg1 = change(xdConn, "CHG1");
		// Clearing the pointer and saving it leaves the stored record without a responsible
		// project as well.
		chg1.setPointerValue(chg1.getXDForm().getXDFormPropertyByDBName("SPD_RESPONSIBLE_PROJECT"), null);
		chg1.executeEdit();
		try
		{
			new ChangeManager(xdConn).releaseChange(chg1, "Approve", "ok");
			fail("no responsible project");
		}
		catch(Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("Unable to get responsible project") >= 0);
		}
		// The failure must come before the status changes or a link row is added.
		assertEquals("SUBMITTED", value(change(xdConn, "CHG1"), "SPD_STATUS"));
		assertEquals(0, projectRows(xdConn, "CHG1"));
	}

	@Test
	public void releaseAddsToProjectOnlyOnApproveAndOnce() throws Exception
	{
		// A rejected change is still released, but it is not linked and the count stays at 1.
		XDConnection xdConn = release("CHG1", "Reject");
		assertEquals("RELEASED", value(change(xdConn, "CHG1"), "SPD_STATUS"));
		assertEquals(0, projectRows(xdConn, "CHG1"));
		assertEquals("1", changeCount(xdConn));

		// Each release reseeds, so the count is back at 1. CHG3 is already linked, so approving it
		// adds no second row and leaves the count alone.
		xdConn = release("CHG3", "Approve");
		assertEquals("RELEASED", value(change(xdConn, "CHG3"), "SPD_STATUS"));
		assertEquals(1, projectRows(xdConn, "CHG3"));
		assertEquals("1", changeCount(xdConn));
	}
}

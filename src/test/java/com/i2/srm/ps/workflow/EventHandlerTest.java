/*
 * Runs the PopulateASD and PopulateAED event handlers through ProcessHost on its seed, then checks
 * which activity dates get written and which worksteps stay active. The seed holds activity
 * records P1 and P2 and three workflows: P1@Main with a Review step, and P1@Cancel and P2@Cancel,
 * each with a Cancel step. Each run reseeds, so tests share no state. Dates are checked by their
 * prefix against today's yyyy-MM-dd.
 */
package com.i2.srm.ps.workflow;

import static com.i2.srm.ps.workflow.HostRecords.*;
import static org.junit.Assert.*;

import com.i2.explore.xdapi.XDConnection;
import com.i2.srm.api.workflow.dc.DCConnection;

import java.util.Hashtable;

import org.junit.Test;

public class EventHandlerTest
{
	private static final String ASD = "SPD_ACTIVITY_ASD";
	private static final String AED = "SPD_ACTIVITY_AED";

	/**
	 * Reads a date property of the activity record whose SPD_ACTIVTY_WORKFLOW equals the process;
	 * the asserts expect null where the handler never wrote it.
	 */
	private static String date(XDConnection xdConn, String process, String property)
	{
		return value(item(xdConn, "SPD_SCHEDULE_ACTIVITY", "SPD_ACTIVTY_WORKFLOW", process), property);
	}

	/**
	 * Worksteps print as instance/step in the order their workflows were started, so the expected
	 * strings follow the seed's order.
	 */
	private static String activeWorksteps(XDConnection xdConn)
	{
		return WFEPCommon.getDCConnection(xdConn).getAllActiveWorksteps().toString();
	}

	@Test
	public void populateASDWritesTodayForParentProcess() throws Exception
	{
		// The part before @ picks the record, so the event for P1@Main dates P1 and not P2.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateASD", "P1@Main"});
		assertTrue(date(xdConn, "P1", ASD).startsWith(today()));
		assertNull(date(xdConn, "P2", ASD));
	}

	@Test
	public void populateAEDWritesTodayForTopLevelInstance() throws Exception
	{
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateAED", "P1"});
		assertTrue(date(xdConn, "P1", AED).startsWith(today()));
		// A bare instance name writes the end date but completes and removes no workstep.
		assertEquals("[P1@Main/Review, P1@Cancel/Cancel, P2@Cancel/Cancel]", activeWorksteps(xdConn));
	}

	@Test
	public void populateAEDCompletesLoneCancelStep() throws Exception
	{
		// Completing P2's Cancel step leaves both P1 workflows untouched.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateAED", "P2@Cancel"});
		assertEquals("[P1@Main/Review, P1@Cancel/Cancel]", activeWorksteps(xdConn));
		assertTrue(date(xdConn, "P2", AED).startsWith(today()));
		assertNull(date(xdConn, "P1", AED));
	}

	@Test
	public void populateAEDRemovesWorkflowsOfCancelSubProcess() throws Exception
	{
		// Ending P1's Cancel sub-process takes its sibling P1@Main away as well, and its own
		// Cancel step is gone too.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateAED", "P1@Cancel"});
		assertEquals("[P2@Cancel/Cancel]", activeWorksteps(xdConn));
		assertNull(WFEPCommon.getDCConnection(xdConn).getTaskByName("P1@Main"));
		assertTrue(date(xdConn, "P1", AED).startsWith(today()));
	}

	@Test
	public void populateAEDLeavesOtherSubProcessAlone() throws Exception
	{
		// An event for a sub-process other than Cancel changes neither the workflows nor the
		// dates.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateAED", "P1@Main"});
		assertEquals("[P1@Main/Review, P1@Cancel/Cancel, P2@Cancel/Cancel]", activeWorksteps(xdConn));
		assertNull(date(xdConn, "P1", AED));
	}

	@Test
	public void cancelHandlingKeepsToItsProcessAndToTemplatesWithCancelStep() throws Exception
	{
		// Seeds without handling any event, then adds P10@Main, whose name starts with P1, and
		// P2@Review from a template other than the seeded ActivityProcess. The asserts then check
		// that P1@Cancel removes P1's workflows but not P10's, and that P2@Review leaves P2@Cancel
		// active and writes no end date.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateASD"});
		DCConnection.startWorkFlow("P10@Main", "ActivityProcess", new String[] {"Review"});
		DCConnection.startWorkFlow("P2@Review", "ReviewProcess", new String[] {"Review"});
		String[] names = {"P1@Cancel", "P2@Review"};
		for(int i = 0; i < names.length; i++)
		{
			Hashtable input = new Hashtable();
			input.put("PROCESSINSTANCENAME", names[i]);
			new PopulateAED().handleEvent("ProcessInstanceEvent", input);
		}
		assertEquals("[P2@Cancel/Cancel, P10@Main/Review, P2@Review/Review]", activeWorksteps(xdConn));
		assertNull(date(xdConn, "P2", AED));
	}

	@Test
	public void instanceWithoutRecordWritesNothing() throws Exception
	{
		// P9 has no activity record, so neither seeded record may get an end date.
		XDConnection xdConn = run(new String[] {"com.i2.srm.ps.workflow.PopulateAED", "P9"});
		assertNull(date(xdConn, "P1", AED));
		assertNull(date(xdConn, "P2", AED));
	}
}

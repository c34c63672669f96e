/*
 * Helpers for the tests. run reseeds and executes one ProcessHost run, item takes the first row
 * that matches, and value reads a property's text.
 */
package com.i2.srm.ps.workflow;

import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDItem;
import com.i2.srm.api.workflow.savvion.ProcessHost;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs the example host on its fresh seed, then reads the records back through the data API.
 */
public class HostRecords
{
	public static XDConnection run(String[] args) throws Exception
	{
		ProcessHost.main(args);
		return WFEPCommon.getXDConnection();
	}

	public static XDItem item(XDConnection xdConn, String classDBName, String propertyDBName, Object value)
	{
		return ProcessHost.query(xdConn, classDBName, propertyDBName, value).getXDItem(0);
	}

	public static String value(XDItem xdItem, String propertyDBName)
	{
		return xdItem.getStringValue(xdItem.getXDForm().getXDFormPropertyByDBName(propertyDBName));
	}

	public static String today()
	{
		// The day prefix that tests match with startsWith against a stored date's text.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}

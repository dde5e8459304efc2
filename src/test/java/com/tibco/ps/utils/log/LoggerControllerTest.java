package com.tibco.ps.utils.log;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LoggerControllerTest {
	@Test
	public void theEndOfARequestDropsItsTrackingId() {
		LoggerController c = new LoggerController();
		c.setThisThreadsLogger("service");
		c.trackNewRequest("req-1", true);
		c.popThisThreadsLogger();
		assertNull(c.getCurrentlyTrackedRequest());
	}
}

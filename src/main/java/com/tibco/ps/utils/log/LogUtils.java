/*
 * Gives access to one shared logger and one shared logger controller, and formats a throwable's
 * full stack trace as text.
 */
package com.tibco.ps.utils.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Access to the logger and its per-thread controller.
 */
public class LogUtils {
	private static final Logger s_logger = new Logger();
	private static final LoggerController s_controller = new LoggerController();

	public static Logger logger() { return s_logger; }
	public static LoggerController loggerController() { return s_controller; }

	public static String getExceptionString(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}

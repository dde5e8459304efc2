/*
 * Holds one instrument collection controller, created at class load and shared by every caller.
 */
package com.tibco.ps.utils.instrument;

public class InstrumentUtils {
	private static final InstrumentCollectionController s_controller = new InstrumentCollectionController();

	public static InstrumentCollectionController getInstrumentCollectionController() { return s_controller; }
}

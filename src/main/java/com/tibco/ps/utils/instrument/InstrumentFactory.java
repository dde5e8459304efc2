/*
 * Records counters and time samples in the collection the shared controller binds to the current
 * thread, looked up again on every call.
 */
package com.tibco.ps.utils.instrument;

/**
 * Records counters and time samples in the current thread's instrument collection.
 */
public class InstrumentFactory {
	private static InstrumentCollection current() {
		return InstrumentUtils.getInstrumentCollectionController().getThisThreadsInstrumentCollection();
	}

	public static void incrementCounter(String name, String key) { current().addToCounter(name, key, 1); }
	/**
	 * This adds -1 to the same counter that an increment raises.
	 */
	public static void decrementCounter(String name, String key) { current().addToCounter(name, key, -1); }
	public static void addTimeSample(String name, long start, long end, String key) { current().addTimeSample(name, start, end, key); }
}

package com.tibco.ps.utils.instrument;

import java.util.HashMap;
import java.util.Map;

/**
 * The counters and time samples of one service, kept in memory by instrument and key.
 */
public class InstrumentCollection {
	private final Map m_counters = new HashMap(), m_samples = new HashMap();

	private static long[] entry(Map map, String name, String key) {
		long[] value = (long[]) map.get(name + "/" + key);
		if (value == null) {
			map.put(name + "/" + key, value = new long[2]);
		}
		return value;
	}

	public synchronized void addToCounter(String name, String key, int delta) { entry(m_counters, name, key)[0] += delta; }

	public synchronized void addTimeSample(String name, long start, long end, String key) {
		long[] sample = entry(m_samples, name, key);
		sample[0]++;
		sample[1] += end - start;
	}
}

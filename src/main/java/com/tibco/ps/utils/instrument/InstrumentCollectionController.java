package com.tibco.ps.utils.instrument;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Binds the current thread to the instrument collection of the service it works for.
 */
public class InstrumentCollectionController {
	private final Map m_collections = new HashMap();
	private final ThreadLocal m_current = new ThreadLocal() {
		protected Object initialValue() { return new LinkedList(); }
	};

	public synchronized InstrumentCollection getInstrumentCollection(String name) {
		InstrumentCollection c = (InstrumentCollection) m_collections.get(name);
		if (c == null) {
			m_collections.put(name, c = new InstrumentCollection());
		}
		return c;
	}

	public void setThisThreadsInstrumentCollection(String name) { ((LinkedList) m_current.get()).addFirst(getInstrumentCollection(name)); }
	public void popThisThreadsInstrumentCollection() { ((LinkedList) m_current.get()).poll(); }

	/** The thread's collection, or the one shared by threads that work for no service. */
	public InstrumentCollection getThisThreadsInstrumentCollection() {
		InstrumentCollection c = (InstrumentCollection) ((LinkedList) m_current.get()).peek();
		return c == null ? getInstrumentCollection("") : c;
	}
}

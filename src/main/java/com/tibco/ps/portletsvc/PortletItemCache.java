package com.tibco.ps.portletsvc;

import com.tibco.ps.portletsvc.descriptor.GetDescriptorResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The portlet applications' descriptors by context path, for PortletOperations with caching on.
 * Settings: maxSize (entries, the oldest dropped first) and timeToLive (seconds an entry is kept).
 */
public class PortletItemCache {
	private static final Map s_items = new LinkedHashMap() {
		protected boolean removeEldestEntry(Map.Entry eldest) { return size() > s_maxSize; }
	};
	private static int s_maxSize = Integer.MAX_VALUE;
	private static long s_expiry = -1;

	public static synchronized void initialize(Map settings) {
		s_items.clear();
		s_maxSize = Integer.parseInt(settings.get("maxSize").toString());
		s_expiry = Long.parseLong(settings.get("timeToLive").toString()) * 1000;
	}

	static synchronized GetDescriptorResponse get(String contextPath) {
		Object[] item = (Object[]) s_items.get(contextPath);
		if (item == null || (s_expiry >= 0 && System.currentTimeMillis() - ((Long) item[1]).longValue() > s_expiry)) {
			return null;
		}
		return (GetDescriptorResponse) item[0];
	}

	static synchronized void put(String contextPath, GetDescriptorResponse descriptor) {
		s_items.put(contextPath, new Object[] { descriptor, Long.valueOf(System.currentTimeMillis()) });
	}
}

package com.tibco.ps.utils.cache;

import com.tibco.ps.utils.log.LogUtils;

/**
 * Reports the caches' status once they are set up.
 */
public class CacheStatusListener {
	public static void initialize() {
		LogUtils.logger().log("Cache", "PSUTL-400002", "Cache status listener initialized");
	}
}

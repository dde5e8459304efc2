/*
 * Keeps one asset map per servlet context. The map is created on first request and dropped by
 * reset.
 */
package com.tibco.ps.utils.assets;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.ServletContext;

/**
 * The assets (cached objects) that belong to one web application.
 */
public class ServletContextAssetFactory {
	/**
	 * Weak keys let a context's map be collected once nothing else references the context.
	 */
	private static final Map s_assets = new WeakHashMap();

	public static synchronized Map getAssets(ServletContext context) {
		Map assets = (Map) s_assets.get(context);
		if (assets == null) {
			s_assets.put(context, assets = new HashMap());
		}
		return assets;
	}

	public static synchronized void reset(ServletContext context) { s_assets.remove(context); }
}

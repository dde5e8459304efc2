/*
 * Builds the preference map once, at construction, by copying three maps in turn so that later
 * values win: portlet.xml's defaults, then the caller's, then the stored ones. Reads and writes
 * touch only this private map, and only store() hands a copy back to the container under the same
 * key.
 */
package com.tibco.ps.portletsvc.container;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletPreferences;
import javax.portlet.ReadOnlyException;

/**
 * A window's preferences for its user: portlet.xml's values, overlaid by those the caller keeps for
 * the window, then by those stored for the window and user (kept by the container while it runs).
 */
public class PortletPreferencesImpl implements PortletPreferences {
	private final PortletRequestImpl m_request;
	private final String m_key;
	private final Map m_values;

	PortletPreferencesImpl(PortletRequestImpl request) {
		m_request = request;
		// Window w1 and user u1 give the key "w1/u1"; a null user turns into the text "null".
		m_key = request.getWindowID() + "/" + request.getRemoteUser();
		m_values = new LinkedHashMap(request.getDefinition().getPreferences());
		if (request.getCallerPreferences() != null) {
			m_values.putAll(request.getCallerPreferences());
		}
		Map stored = request.getContainer().getPreferences(m_key);
		if (stored != null) {
			m_values.putAll(stored);
		}
	}

	public boolean isReadOnly(String name) { return m_request.getDefinition().isReadOnly(name); }

	public String getValue(String name, String def) {
		String[] values = (String[]) m_values.get(name);
		// A missing name and an empty array both give def.
		return values == null || values.length == 0 ? def : values[0];
	}

	public String[] getValues(String name, String[] def) {
		String[] values = (String[]) m_values.get(name);
		// Unlike getValue, an empty array is returned as it is, not replaced by def.
		return values == null ? def : values;
	}

	public void setValue(String name, String value) throws ReadOnlyException { setValues(name, new String[] { value }); }

	public void setValues(String name, String[] values) throws ReadOnlyException {
		if (isReadOnly(name)) {
			throw new ReadOnlyException(name);
		}
		m_values.put(name, values);
	}

	public Enumeration getNames() { return Collections.enumeration(m_values.keySet()); }
	public Map getMap() { return Collections.unmodifiableMap(m_values); }

	public void reset(String name) throws ReadOnlyException {
		// With no portlet.xml default the name is removed without any read-only check; otherwise
		// the default goes through setValues, which throws for a read-only name.
		String[] def = (String[]) m_request.getDefinition().getPreferences().get(name);
		if (def == null) {
			m_values.remove(name);
		} else {
			setValues(name, def);
		}
	}

	public void store() { m_request.getContainer().storePreferences(m_key, new LinkedHashMap(m_values)); }
}

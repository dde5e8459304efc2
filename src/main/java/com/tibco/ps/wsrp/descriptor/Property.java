package com.tibco.ps.wsrp.descriptor;

/** A named value: a registration property or one value of a portlet preference. */
public class Property {
	private String m_name, m_stringValue;

	public Property() {}
	public Property(String name, String value) { m_name = name; m_stringValue = value; }
	public String getName() { return m_name; }
	public String getStringValue() { return m_stringValue; }
}

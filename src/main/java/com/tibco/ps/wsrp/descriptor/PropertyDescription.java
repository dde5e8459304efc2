package com.tibco.ps.wsrp.descriptor;

/** Describes a property: its name, XML schema type, label and hint. */
public class PropertyDescription {
	private String m_name, m_type, m_label, m_hint;

	public PropertyDescription(String name, String type, String label, String hint) { m_name = name; m_type = type; m_label = label; m_hint = hint; }
}

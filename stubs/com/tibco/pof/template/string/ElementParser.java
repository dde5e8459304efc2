/*
 * Stand-in for the template engine's element syntax: begin prefix, name, begin suffix, content, end
 * prefix, name, end suffix. The default one reads <!--Begin_Name-->content<!--End_Name-->.
 */
package com.tibco.pof.template.string;

public class ElementParser {
	final String m_beginPrefix, m_beginSuffix, m_endPrefix, m_endSuffix;

	public ElementParser(String beginPrefix, String beginSuffix, String endPrefix, String endSuffix) {
		m_beginPrefix = beginPrefix; m_beginSuffix = beginSuffix; m_endPrefix = endPrefix; m_endSuffix = endSuffix;
	}

	/** An iterator element prints its content once per item of its value. */
	public boolean isIterator() { return false; }

	public String getBeginPrefix() { return m_beginPrefix; }
	public String getBeginSuffix() { return m_beginSuffix; }

	public String getEnd(String name) { return m_endPrefix + name + m_endSuffix; }
}

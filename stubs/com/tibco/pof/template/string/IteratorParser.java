/* Stand-in for the template engine's iterator blocks: the content repeats for each item of the value. */
package com.tibco.pof.template.string;

public class IteratorParser extends ElementParser {
	public IteratorParser(String beginPrefix, String beginSuffix, String endPrefix, String endSuffix) {
		super(beginPrefix, beginSuffix, endPrefix, endSuffix);
	}

	public boolean isIterator() { return true; }
}

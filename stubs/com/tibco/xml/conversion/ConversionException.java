/* Stand-in for the XML library's failure to convert between objects and XML. */
package com.tibco.xml.conversion;

public class ConversionException extends Exception {
	public ConversionException(String message, Throwable cause) { super(message, cause); }
}

/* Stand-in for the object framework's lookup failure. */
package com.tibco.pof.entity;

public class EntityNotFoundException extends Exception {
	public EntityNotFoundException(String message) { super(message); }
}

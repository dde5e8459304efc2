/* Stand-in for the object framework's environment switches; this stand-in never loads code from entities. */
package com.tibco.pof.util;

public class SystemEnvironment {
	public static void setPermitLoadingCodeFromPOF(boolean permit) {}
}

/* Stand-in for the object framework's environment switches. */
package com.tibco.pof.util;

public class SystemEnvironment {
	private static boolean s_permitLoadingCode = true;

	public static void setPermitLoadingCodeFromPOF(boolean permit) { s_permitLoadingCode = permit; }
}

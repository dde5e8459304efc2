package com.tibco.ps.utils.log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes one line per logged message: logger, category, message id, arguments and tracking id.
 * A message is written when its role is on. The roles that are on are listed, comma separated, in
 * the system property ps.log.roles (default errorRole,infoRole). A message id PSxxx-nnnnnn has, by
 * its first digit other than 0, the role errorRole up to 3, infoRole for 4 and debugRole above; the
 * SOAP messages a transport logs (PSUTL-600013, PSUTL-600014) have the role transportVerboseRole.
 */
public class Logger {
	private final Set m_roles = new HashSet(Arrays.asList(System.getProperty("ps.log.roles", "errorRole,infoRole").split("\\s*,\\s*")));

	public boolean isEnabled(String role) {
		return m_roles.contains(role);
	}

	public boolean isEnabledRoleOf(String messageId) {
		if (messageId.equals("PSUTL-600013") || messageId.equals("PSUTL-600014")) {
			return isEnabled("transportVerboseRole");
		}
		String number = messageId.substring(messageId.indexOf('-') + 1).replaceFirst("^0+", "");
		char level = number.length() == 0 ? '0' : number.charAt(0);
		return isEnabled(level <= '3' ? "errorRole" : level == '4' ? "infoRole" : "debugRole");
	}

	public void log(String category, String messageId, Object arg) {
		log(category, messageId, new Object[] { arg }, null);
	}

	public void log(String category, String messageId, String arg1, String arg2) {
		log(category, messageId, new Object[] { arg1, arg2 }, null);
	}

	public void log(String category, String messageId, Object[] args) {
		log(category, messageId, args, null);
	}

	public void log(String category, String messageId, Object[] args, Throwable t) {
		if (isEnabledRoleOf(messageId)) {
			System.err.println("[" + LogUtils.loggerController().getThisThreadsLogger() + "] " + category + " " + messageId + " "
					+ Arrays.asList(args) + " {" + LogUtils.loggerController().getCurrentlyTrackedRequest() + "}"
					+ (t == null ? "" : "\n" + LogUtils.getExceptionString(t)));
		}
	}
}

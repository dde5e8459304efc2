package com.tibco.ps.wsrp;

import com.tibco.ps.model.utils.PofUtils;
import com.tibco.ps.model.wsrp.ConsumerProfile;
import com.tibco.ps.utils.container.ContainerContext;
import com.tibco.ps.wsrp.faults.InvalidRegistrationException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

public class WsrpUtils {
	private static final Pattern s_portletUrl = Pattern.compile("wsrp_rewrite\\?([^\"'<>\\s]*)");

	/** The consumer profile of a registration handle; none throws when required, else gives null. */
	public static ConsumerProfile getConsumerProfile(String handle, ContainerContext context, boolean required) throws InvalidRegistrationException {
		ConsumerProfile profile = handle == null ? null
				: (ConsumerProfile) PofUtils.getAppDomain(context.getServletContext()).getChildByID(ConsumerProfile.class, handle);
		if (profile == null && required) {
			throw new InvalidRegistrationException(handle, context);
		}
		return profile;
	}

	public static String getWSRPModeFromPortletMode(PortletMode mode) { return toWsrp(mode.toString()); }
	public static String getWSRPWindowStateFromPortletWindowState(WindowState state) { return toWsrp(state.toString()); }

	/** A portlet mode or window state's WSRP name: view is wsrp:view. */
	public static String toWsrp(String name) { return name == null ? null : "wsrp:" + name; }
	public static String fromWsrp(String name) { return name == null ? null : name.substring(name.indexOf(':') + 1); }

	/** Parameters (name to String or String[]) as a query string, URL-encoded in UTF-8. */
	public static String encode(Map params) {
		StringBuffer sb = new StringBuffer();
		for (Iterator i = params == null ? null : params.entrySet().iterator(); i != null && i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			String[] values = e.getValue() instanceof String[] ? (String[]) e.getValue() : new String[] { (String) e.getValue() };
			for (int j = 0; j < values.length; j++) {
				sb.append(sb.length() == 0 ? "" : "&").append(enc((String) e.getKey())).append('=').append(enc(values[j]));
			}
		}
		return sb.toString();
	}

	/** The parameters of a query string, name to String[]. */
	public static Map decode(String query) {
		Map params = new LinkedHashMap();
		String[] pairs = query == null || query.length() == 0 ? new String[0] : query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			String name = dec(eq < 0 ? pairs[i] : pairs[i].substring(0, eq));
			String[] old = (String[]) params.get(name), values = old == null ? new String[1] : Arrays.copyOf(old, old.length + 1);
			values[values.length - 1] = eq < 0 ? "" : dec(pairs[i].substring(eq + 1));
			params.put(name, values);
		}
		return params;
	}

	/**
	 * Portlets build their URLs on the base wsrp_rewrite; each becomes a WSRP rewrite URL: an action
	 * URL a blockingAction with its parameters as interaction state, a render URL a render with them as
	 * navigational state, one in resource mode a resource URL to resourceBase + its navigational state.
	 */
	public static String rewriteUrls(String markup, String resourceBase) {
		Matcher m = s_portletUrl.matcher(markup);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			Map p = decode(m.group(1).replace("&amp;", "&"));
			boolean action = p.remove("tibco.portlet.action") != null;
			p.remove("tibco.portlet.window");
			String mode = first(p.remove("tibco.portlet.mode")), state = first(p.remove("tibco.portlet.state")), url;
			if ("resource".equals(mode)) {
				url = "resource&wsrp-url=" + enc(resourceBase + enc(encode(p))) + "&wsrp-requiresRewrite=false";
			} else {
				url = (action ? "blockingAction&wsrp-interactionState=" : "render&wsrp-navigationalState=") + enc(encode(p))
						+ (mode == null ? "" : "&wsrp-mode=" + enc(toWsrp(mode))) + (state == null ? "" : "&wsrp-windowState=" + enc(toWsrp(state)));
			}
			m.appendReplacement(out, Matcher.quoteReplacement("wsrp_rewrite?wsrp-urlType=" + url + "/wsrp_rewrite"));
		}
		m.appendTail(out);
		return out.toString();
	}

	private static String first(Object values) { return values == null ? null : ((String[]) values)[0]; }

	public static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}

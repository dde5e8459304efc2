package com.tibco.ps.wsrp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WsrpUtilsTest {
	@Test
	public void rewritesRenderAndResourceUrlsKeepingTheirParameters() {
		assertEquals("<a href=\"wsrp_rewrite?wsrp-urlType=render&wsrp-navigationalState=a%3D1%26a%3D%253D&wsrp-mode=wsrp%3Aedit&wsrp-windowState=wsrp%3Amaximized/wsrp_rewrite\">",
				WsrpUtils.rewriteUrls("<a href=\"wsrp_rewrite?tibco.portlet.window=w&amp;tibco.portlet.mode=edit&amp;tibco.portlet.state=maximized&amp;a=1&amp;a=%3D\">", "R?s="));
		assertEquals("<img src='wsrp_rewrite?wsrp-urlType=resource&wsrp-url=R%3Fs%3Db%253D%2525C3%2525A9&wsrp-requiresRewrite=false/wsrp_rewrite'>",
				WsrpUtils.rewriteUrls("<img src='wsrp_rewrite?tibco.portlet.window=w&tibco.portlet.mode=resource&tibco.portlet.state=normal&b=%C3%A9'>", "R?s="));
	}
}

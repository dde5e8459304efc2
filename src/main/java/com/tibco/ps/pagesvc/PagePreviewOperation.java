package com.tibco.ps.pagesvc;

import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.ps.model.page.Page;
import com.tibco.ps.model.page.PortletWindow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Previews a page's layout without running its portlets: the page template of the page's template
 * item, with a placeholder naming each window's portlet where its markup would be.
 */
public class PagePreviewOperation {
	public PageRenderResult previewPS51Page(HttpRequestContext context) throws PageRenderException {
		Page page = PageRenderOperation.getPage(context);
		Map placeholders = new HashMap();
		for (Iterator i = page.getPortletWindows().iterator(); i.hasNext();) {
			PortletWindow w = (PortletWindow) i.next();
			placeholders.put(w.getName(), "<div class=\"portlet-placeholder\">[" + w.getName() + ": portlet " + w.getPortletName() + " of " + w.getPortletApp() + "]</div>");
		}
		return PageRenderOperation.print(context, page.getTemplateItemID(), placeholders);
	}
}

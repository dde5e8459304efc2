package com.tibco.ps.model.page;

import com.tibco.pof.entity.Entity;

import java.util.List;

/**
 * A portal page, addressed by its URI (/portal/<URI>). Properties: templateItem (ID of the
 * TemplateItem whose page.htm lays the page out), signInRequired (true: guests get no page). Its
 * PortletWindow children are the portlets placed in it.
 */
public class Page extends Entity {
	public String getTemplateItemID() { return getProperty("templateItem"); }
	public boolean isSignInRequired() { return Boolean.valueOf(getProperty("signInRequired")).booleanValue(); }
	public List getPortletWindows() { return getChildren(PortletWindow.class); }
}

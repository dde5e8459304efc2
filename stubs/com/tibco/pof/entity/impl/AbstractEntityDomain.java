/* Stand-in for the object framework's domain base: a named view of the one entity store. */
package com.tibco.pof.entity.impl;

import com.tibco.pof.entity.Entity;
import com.tibco.pof.entity.EntityDomain;
import com.tibco.pof.entitystore.db.DBEntityStore;
import com.tibco.ps.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractEntityDomain implements EntityDomain {
	private static final List s_domains = new ArrayList();
	private final String m_name;

	protected AbstractEntityDomain(String name) {
		m_name = name;
		synchronized (s_domains) {
			s_domains.add(this);
		}
	}

	public String getName() { return m_name; }
	public DBEntityStore getEntityStore() { return DBEntityStore.getInstance(); }
	public Entity getChildByID(Class type, String id) { return Entity.find(type, "ID", id); }
	public Entity getChildByURI(String uri) { return Entity.find(Entity.class, "URI", uri); }
	public Entity getChildByName(Class type, String name) { return Entity.find(type, "NAME", name); }
	public List getChildren(Class type) { return Entity.filter(type, getEntityStore().find(null, null)); }

	public void destroy() {
		LogUtils.logger().log("EntityDomain", "PSUTL-400001", "Destroyed entity domain " + m_name);
	}

	/** Destroys every domain, then closes the store's connections. */
	public static void destroyAll() {
		synchronized (s_domains) {
			for (Iterator i = s_domains.iterator(); i.hasNext();) {
				((EntityDomain) i.next()).destroy();
			}
		}
		DBEntityStore.getInstance().destroy();
	}
}

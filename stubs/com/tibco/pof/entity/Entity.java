/* Stand-in for the object framework's entity: one row of the entity store, with its properties. */
package com.tibco.pof.entity;

import com.tibco.pof.entitystore.db.DBEntityStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class Entity {
	private String m_id = UUID.randomUUID().toString(), m_parentID, m_name, m_uri;
	private Properties m_props = new Properties();

	public void load(String id, String parentID, String name, String uri, Properties props) {
		m_id = id; m_parentID = parentID; m_name = name; m_uri = uri; m_props = props;
	}

	public String getID() { return m_id; }
	public String getParentID() { return m_parentID; }
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getURI() { return m_uri; }
	public Properties getProperties() { return m_props; }
	public String getProperty(String name) { return m_props.getProperty(name); }

	public void setProperty(String name, String value) {
		if (value == null) {
			m_props.remove(name);
		} else {
			m_props.setProperty(name, value);
		}
	}

	public Entity getEntityStoreParent() {
		return m_parentID == null ? null : find(Entity.class, "ID", m_parentID);
	}

	public void setEntityStoreParent(Entity parent) { m_parentID = parent.getID(); }

	/** The children of this entity that are of the given class. */
	public List getChildren(Class type) {
		return filter(type, DBEntityStore.getInstance().find("PARENT", m_id));
	}

	public void save() { DBEntityStore.getInstance().save(this); }

	/** Removes the entity and its children. */
	public void delete() { DBEntityStore.getInstance().delete(this); }

	public static List filter(Class type, List entities) {
		List result = new ArrayList();
		for (Iterator i = entities.iterator(); i.hasNext();) {
			Object e = i.next();
			if (type.isInstance(e)) {
				result.add(e);
			}
		}
		return result;
	}

	/** The first entity of the class whose column has the value, or null. */
	public static Entity find(Class type, String column, String value) {
		List found = filter(type, DBEntityStore.getInstance().find(column, value));
		return found.isEmpty() ? null : (Entity) found.get(0);
	}
}

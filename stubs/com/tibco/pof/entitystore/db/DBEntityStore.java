/*
 * Stand-in for the object framework's database entity store. Every entity is one row of the ENTITY
 * table (id, parent, class, name, uri, properties); the domain folder named by TIBCO_DOMAIN_HOME and
 * TIBCO_DOMAIN_NAME holds domain.properties (url, user, password) and domain.sql, run when the table
 * does not exist yet.
 */
package com.tibco.pof.entitystore.db;

import com.tibco.pof.entity.Entity;
import com.tibco.runtime.pool.ConnectionPool;
import com.tibco.runtime.pool.impl.ConnectionPoolImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.tools.RunScript;

public class DBEntityStore {
	private static DBEntityStore s_instance;
	private ConnectionPoolImpl m_pool;

	public static synchronized DBEntityStore getInstance() {
		if (s_instance == null) {
			File dir = new File(System.getProperty("TIBCO_DOMAIN_HOME"), System.getProperty("TIBCO_DOMAIN_NAME"));
			try {
				Properties settings = new Properties();
				InputStream in = new FileInputStream(new File(dir, "domain.properties"));
				try {
					settings.load(in);
				} finally {
					in.close();
				}
				DBEntityStore store = new DBEntityStore();
				store.m_pool = new ConnectionPoolImpl(settings.getProperty("url"), settings.getProperty("user", ""), settings.getProperty("password", ""));
				Connection c = store.m_pool.getConnection();
				try {
					if (!c.getMetaData().getTables(null, null, "ENTITY", null).next()) {
						RunScript.execute(c, new FileReader(new File(dir, "domain.sql")));
					}
				} finally {
					store.m_pool.releaseConnection(c);
				}
				s_instance = store;
			} catch (Exception e) {
				throw new IllegalStateException("Cannot open the domain in " + dir + ": " + e, e);
			}
		}
		return s_instance;
	}

	public ConnectionPool getConnectionPool() {
		return m_pool;
	}

	/** Entities whose column (ID, PARENT, CLASS, NAME or URI) has the value, or all with a null column. */
	public List find(String column, String value) {
		List result = new ArrayList();
		try {
			Connection c = m_pool.getConnection();
			try {
				PreparedStatement ps = c.prepareStatement("SELECT ID, PARENT, CLASS, NAME, URI, PROPS FROM ENTITY"
						+ (column == null ? "" : " WHERE " + column + " = ?") + " ORDER BY ID");
				if (column != null) {
					ps.setString(1, value);
				}
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					Entity e = (Entity) Class.forName(rs.getString(3)).newInstance();
					Properties props = new Properties();
					props.load(new StringReader(rs.getString(6) == null ? "" : rs.getString(6)));
					e.load(rs.getString(1), rs.getString(2), rs.getString(4), rs.getString(5), props);
					result.add(e);
				}
				ps.close();
			} finally {
				m_pool.releaseConnection(c);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.toString(), e);
		}
		return result;
	}

	public void save(Entity e) {
		StringWriter props = new StringWriter();
		try {
			e.getProperties().store(props, null);
		} catch (IOException x) {
			throw new IllegalStateException(x.toString(), x);
		}
		update("MERGE INTO ENTITY (ID, PARENT, CLASS, NAME, URI, PROPS) KEY (ID) VALUES (?, ?, ?, ?, ?, ?)",
				new String[] { e.getID(), e.getParentID(), e.getClass().getName(), e.getName(), e.getURI(), props.toString() });
	}

	public void delete(Entity e) {
		update("DELETE FROM ENTITY WHERE ID = ? OR PARENT = ?", new String[] { e.getID(), e.getID() });
	}

	private void update(String sql, String[] args) {
		try {
			Connection c = m_pool.getConnection();
			try {
				PreparedStatement ps = c.prepareStatement(sql);
				for (int i = 0; i < args.length; i++) {
					ps.setString(i + 1, args[i]);
				}
				ps.executeUpdate();
				ps.close();
			} finally {
				m_pool.releaseConnection(c);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.toString(), e);
		}
	}

	public void destroy() {
		m_pool.destroy();
	}
}

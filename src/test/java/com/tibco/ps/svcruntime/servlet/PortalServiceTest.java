package com.tibco.ps.svcruntime.servlet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.pof.entitystore.db.DBEntityStore;
import com.tibco.ps.model.template.utils.TemplateService;
import com.tibco.runtime.pool.impl.ConnectionPoolImpl;

import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

/**
 * Starts TemplateService in a server of its own with database pool init parameters. It then checks
 * that the shared DBEntityStore pool holds at most two connections and waits about 300 ms for a
 * third. The " 1" given for minConnections has a leading space, and the test name says it is
 * unparsable; the other two settings must still apply. Because the pool is shared, finally
 * restores a size of 10 and a 30000 ms wait.
 */
public class PortalServiceTest {
	@Test
	public void initAppliesTheDbPoolSettingsPastAnUnparsableOne() throws Exception {
		Server server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(server, "/t");
		String[] params = { "tibcoDomainHome", "domain", "tibcoDomainName", "portal", "tibcoBinding", "binding/templates",
				"db.maxConnections", "2", "db.waitTimeout", "300", "db.minConnections", " 1" };
		for (int i = 0; i < params.length; i += 2) {
			context.setInitParameter(params[i], params[i + 1]);
		}
		context.addServlet(TemplateService.class, "/*").setInitOrder(1);
		server.start();
		ConnectionPoolImpl pool = (ConnectionPoolImpl) DBEntityStore.getInstance().getConnectionPool();
		// These two take the whole maximum of 2, so the third request waits out the timeout and
		// throws.
		Connection a = pool.getConnection(), b = pool.getConnection();
		long start = System.currentTimeMillis();
		try {
			pool.getConnection();
			fail("a third connection");
		} catch (SQLException e) {
			long waited = System.currentTimeMillis() - start;
			// The 5000 ms upper bound shows the 300 ms setting, not a 30000 ms wait, was applied.
			assertTrue("waited " + waited, waited >= 300 && waited < 5000);
		} finally {
			pool.releaseConnection(a);
			pool.releaseConnection(b);
			pool.setMaxSize(10);
			pool.setDefaultWaitTimeoutInterval(30000);
			server.stop();
		}
	}
}

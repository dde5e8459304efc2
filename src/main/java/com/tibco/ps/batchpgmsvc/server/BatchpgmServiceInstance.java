/*
 * Runs batch programs as processes and tracks their instances. runNow starts a program's command
 * and records the instance in both maps, and a daemon thread per instance records the exit and
 * drops it from the running map. Every access to the maps holds the instance's lock, while each
 * BatchpgmStatus guards its own state.
 */
package com.tibco.ps.batchpgmsvc.server;

import com.tibco.pof.authorization.AuthenticationContext;
import com.tibco.pof.authorization.http.HttpRequestContext;
import com.tibco.pof.entity.Entity;
import com.tibco.pof.entity.EntityDomain;
import com.tibco.ps.batchpgmsvc.client.BatchpgmServiceInstanceStub;
import com.tibco.ps.batchpgmsvc.client.BatchpgmStatus;
import com.tibco.ps.svcruntime.ServiceRuntime;
import com.tibco.ps.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A running batch program service: starts the commands of the batch programs (entities of its
 * entity type in the app domain, found by their URI as path) as processes whose output goes to the
 * server's, and keeps each program's last instance.
 */
public class BatchpgmServiceInstance implements ServiceRuntime, BatchpgmServiceInstanceStub {
	private static final String LOG_CATEGORY = "BatchpgmService";
	private final String m_name;
	private final EntityDomain m_domain;
	private final Class m_entityType;
	/**
	 * m_last maps each path to its latest BatchpgmStatus and keeps it after the end; m_running
	 * maps an Integer id to {status, process} until its waiter sees the exit.
	 */
	private final Map m_last = new HashMap(), m_running = new HashMap();
	/**
	 * Ids start at 1, leaving 0 for a program that never ran.
	 */
	private int m_lastId;

	BatchpgmServiceInstance(String name, EntityDomain domain, Class entityType) {
		m_name = name; m_domain = domain; m_entityType = entityType;
	}

	public String getName() { return m_name; }

	public BatchpgmServiceInstanceStub getBatchpgmServiceInstanceStub() { return this; }

	public synchronized List getStatus(AuthenticationContext auth, HttpRequestContext request, String[] paths) {
		List statuses = new ArrayList();
		for (int i = 0; i < paths.length; i++) {
			program(paths[i]);
			BatchpgmStatus last = (BatchpgmStatus) m_last.get(paths[i]);
			// A known program with no instance yet gets a fresh NOT_RUN status with id 0, which is
			// not stored.
			statuses.add(last != null ? last : new BatchpgmStatus(paths[i], 0));
		}
		return statuses;
	}

	public synchronized int runNow(AuthenticationContext auth, HttpRequestContext request, String path) throws Exception {
		String command = program(path).getProperty("command");
		// The trim matters: splitting "  run.sh -v" without it gives an empty first word. Stderr
		// is merged into stdout, and both go to the server's own output.
		final Process process = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
		// Closing stdin gives the process an immediate end of input, so a program that reads it
		// does not block.
		process.getOutputStream().close();
		final Integer id = Integer.valueOf(++m_lastId);
		final BatchpgmStatus status = new BatchpgmStatus(path, id.intValue());
		m_last.put(path, status);
		m_running.put(id, new Object[] { status, process });
		LogUtils.logger().log(LOG_CATEGORY, "PSBPS-400001", new Object[] { path, id, auth == null ? null : auth.getUserName() });
		Thread waiter = new Thread("batchpgm-" + id) {
			public void run() {
				try {
					status.end(process.waitFor());
				} catch (InterruptedException e) {
				}
				synchronized (BatchpgmServiceInstance.this) {
					m_running.remove(id);
				}
			}
		};
		// A daemon thread, so waiting on a long program does not keep the JVM alive.
		waiter.setDaemon(true);
		waiter.start();
		return id.intValue();
	}

	public void abort(AuthenticationContext auth, HttpRequestContext request, int instanceId) throws Exception {
		Object[] run;
		synchronized (this) {
			run = (Object[]) m_running.get(Integer.valueOf(instanceId));
		}
		// Status abort turns RUNNING into ABORTED under its own lock, so only one of two
		// concurrent aborts of an id gets past this check. The process is then destroyed and
		// waited for outside the instance lock; end keeps ABORTED.
		if (run == null || !((BatchpgmStatus) run[0]).abort()) {
			throw new IllegalArgumentException("No running batch program instance " + instanceId);
		}
		((Process) run[1]).destroy();
		((BatchpgmStatus) run[0]).end(((Process) run[1]).waitFor());
		LogUtils.logger().log(LOG_CATEGORY, "PSBPS-400002", new Object[] { Integer.valueOf(instanceId), auth == null ? null : auth.getUserName() });
	}

	/** Stops the instances still running. */
	public synchronized void terminate() {
		// Only destroys the processes; each waiter records the end once its process exits.
		for (Iterator i = m_running.values().iterator(); i.hasNext();) {
			((Process) ((Object[]) i.next())[1]).destroy();
		}
	}

	/**
	 * isInstance is false for null, so a null lookup and an entity of another type both throw.
	 */
	private Entity program(String path) {
		Entity program = m_domain.getChildByURI(path);
		if (!m_entityType.isInstance(program)) {
			throw new IllegalArgumentException("No batch program at path " + path);
		}
		return program;
	}
}

// Stand-in for the outside framework's task engine: a poller finds due Task_Input rows, runs their
// Task classes on a thread pool, audits each run in Schedule_Audit and moves SCHEDULE_TIME on.
package com.adventnet.taskengine;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.taskengine.util.PersistenceUtil;
import com.adventnet.taskengine.util.ScheduleUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Scheduler
{
	private static final Logger LOGGER = Logger.getLogger(Scheduler.class.getName());
	private static final Scheduler INSTANCE = new Scheduler();
	private static final long POLL_MS = 5000;
	private static final int ENABLED = 3;

	private final Object lock = new Object();
	private final Map<Long, Task> running = new ConcurrentHashMap<>();
	private final Set<Long> stopping = ConcurrentHashMap.newKeySet();
	private ExecutorService pool;
	private Thread poller;
	private volatile boolean stopped = true;

	private Scheduler()
	{
	}

	public static Scheduler getInstance()
	{
		return INSTANCE;
	}

	/** Host-only: starts the poller and the worker pool. */
	public static synchronized void startEngine()
	{
		Scheduler s = INSTANCE;
		if (!s.stopped) {
			return;
		}
		s.stopped = false;
		s.pool = Executors.newFixedThreadPool(10, r -> {
			Thread t = new Thread(r, "TaskEngine-Worker");
			t.setDaemon(true);
			return t;
		});
		s.initialiseTimes();
		s.poller = new Thread(s::poll, "TaskEngine-Poller");
		s.poller.setDaemon(true);
		s.poller.start();
	}

	/** Host-only: stops polling, asks running tasks to stop and waits briefly for them. */
	public static synchronized void stopEngine()
	{
		Scheduler s = INSTANCE;
		if (s.stopped) {
			return;
		}
		s.stopped = true;
		s.wake();
		try {
			s.poller.join(10000);
			for (Task t : s.running.values()) {
				s.stop(t);
			}
			s.pool.shutdown();
			if (!s.pool.awaitTermination(10, TimeUnit.SECONDS)) {
				s.pool.shutdownNow();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Adds the Task_Input row of taskInputDO for the named schedule and task, timed by the schedule. */
	public DataObject scheduleTask(String scheduleName, String taskName, DataObject taskInputDO) throws Exception
	{
		Long scheduleId = queryId("SELECT SCHEDULE_ID FROM Schedule WHERE SCHEDULE_NAME = ? ORDER BY SCHEDULE_ID DESC", scheduleName);
		Long taskId = queryId("SELECT TASK_ID FROM TaskEngine_Task WHERE TASK_NAME = ?", taskName);
		if (scheduleId == null || taskId == null) {
			throw new IllegalArgumentException("Unknown schedule " + scheduleName + " or task " + taskName);
		}
		execute("INSERT INTO Scheduled_Task (SCHEDULE_ID, TASK_ID) SELECT ?, ? WHERE NOT EXISTS (SELECT 1 FROM Scheduled_Task WHERE SCHEDULE_ID = ? AND TASK_ID = ?)",
			scheduleId, taskId, scheduleId, taskId);
		Row row = taskInputDO.containsTable("Task_Input") ? taskInputDO.getRow("Task_Input") : null;
		if (row == null) {
			row = new Row("Task_Input");
			taskInputDO.addRow(row);
		}
		row.set("SCHEDULE_ID", scheduleId);
		row.set("TASK_ID", taskId);
		if (row.get("SCHEDULE_TIME") == null) {
			row.set("SCHEDULE_TIME", new Timestamp(ScheduleUtil.calculateNextScheduleTime(PersistenceUtil.getSchedule(scheduleId, false), -1L, false)));
		}
		DataObject added = new Persistence().add(taskInputDO);
		wake();
		return added != null ? added : taskInputDO;
	}

	/** Runs an update of Task_Input.SCHEDULE_TIME and lets the poller see it at once. */
	public void updateNextScheduleTime(UpdateQuery query) throws Exception
	{
		DataAccess.update(query);
		wake();
	}

	private void wake()
	{
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private void poll()
	{
		while (!stopped) {
			try {
				runDue();
				stopRemoved();
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Task engine poll failed", e);
			}
			synchronized (lock) {
				try {
					if (!stopped) {
						lock.wait(POLL_MS);
					}
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private void runDue() throws Exception
	{
		List<Object[]> due = new ArrayList<>();
		try (Connection c = RelationalAPI.getInstance().getConnection();
			PreparedStatement ps = c.prepareStatement("SELECT ti.INSTANCE_ID, ti.SCHEDULE_ID, ti.SCHEDULE_TIME, st.TASK_ID, st.ADMIN_STATUS, st.AUDIT_FLAG, t.CLASS_NAME"
				+ " FROM Task_Input ti JOIN Scheduled_Task st ON st.SCHEDULE_ID = ti.SCHEDULE_ID AND (ti.TASK_ID IS NULL OR st.TASK_ID = ti.TASK_ID)"
				+ " JOIN TaskEngine_Task t ON t.TASK_ID = st.TASK_ID WHERE ti.SCHEDULE_TIME <= ? ORDER BY ti.SCHEDULE_TIME")) {
			ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					due.add(new Object[] {rs.getLong(1), rs.getLong(2), rs.getTimestamp(3), rs.getLong(4), rs.getInt(5), rs.getBoolean(6), rs.getString(7)});
				}
			}
		}
		for (Object[] d : due) {
			Long instanceId = (Long) d[0];
			Long scheduleId = (Long) d[1];
			if (stopped || running.containsKey(instanceId)) {
				continue;
			}
			Long next = nextTime(scheduleId, System.currentTimeMillis(), true);
			// The guard on the old time keeps a concurrent change (or a second engine) from running it twice.
			if (execute("UPDATE Task_Input SET SCHEDULE_TIME = ? WHERE INSTANCE_ID = ? AND SCHEDULE_TIME = ?",
				next == null ? null : new Timestamp(next), instanceId, d[2]) != 1 || (Integer) d[4] != ENABLED) {
				continue;
			}
			start(instanceId, scheduleId, (Long) d[3], (Timestamp) d[2], (Boolean) d[5], (String) d[6]);
		}
	}

	private void start(Long instanceId, Long scheduleId, Long taskId, Timestamp due, boolean audit, String className)
	{
		Long auditId = null;
		try {
			if (audit) {
				auditId = queryId("INSERT INTO Schedule_Audit (SCHEDULE_ID, TASK_INPUT_ID, SCHEDULED_TIME, SCHEDULE_START_TIME, TASK_EXECUTION_STATUS)"
					+ " VALUES (?, ?, ?, ?, 'PROCESSING') RETURNING AUDIT_ID", scheduleId, instanceId, due, new Timestamp(System.currentTimeMillis()));
			}
			Task task = (Task) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
			TaskContext context = new TaskContext(scheduleId, taskId, instanceId, auditId);
			running.put(instanceId, task);
			Long runAudit = auditId;
			pool.execute(() -> run(task, context, instanceId, runAudit));
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Cannot start task " + className + " of schedule " + scheduleId, e);
			running.remove(instanceId);
			finish(auditId, "FAILURE");
		}
	}

	private void run(Task task, TaskContext context, Long instanceId, Long auditId)
	{
		String status = "SUCCESS";
		try {
			task.executeTask(context);
		} catch (Throwable e) {
			status = "FAILURE";
			LOGGER.log(Level.SEVERE, "Task " + task + " of schedule " + context.getScheduleID() + " failed", e);
		} finally {
			running.remove(instanceId);
			stopping.remove(instanceId);
			finish(auditId, status);
		}
	}

	private void finish(Long auditId, String status)
	{
		if (auditId == null) {
			return;
		}
		try {
			execute("UPDATE Schedule_Audit SET SCHEDULE_END_TIME = ?, TASK_EXECUTION_STATUS = ? WHERE AUDIT_ID = ?",
				new Timestamp(System.currentTimeMillis()), status, auditId);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot close audit " + auditId, e);
		}
	}

	/** Running tasks whose schedule was deleted or disabled are asked to stop. */
	private void stopRemoved() throws Exception
	{
		for (Map.Entry<Long, Task> e : running.entrySet()) {
			if (!stopping.contains(e.getKey()) && queryId("SELECT ti.INSTANCE_ID FROM Task_Input ti JOIN Scheduled_Task st ON st.SCHEDULE_ID = ti.SCHEDULE_ID"
				+ " AND (ti.TASK_ID IS NULL OR st.TASK_ID = ti.TASK_ID) WHERE ti.INSTANCE_ID = ? AND st.ADMIN_STATUS = ?", e.getKey(), ENABLED) == null) {
				stopping.add(e.getKey());
				stop(e.getValue());
			}
		}
	}

	private void stop(Task task)
	{
		try {
			task.stopTask();
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "stopTask failed for " + task, e);
		}
	}

	/** Repeating schedules without a SCHEDULE_TIME (such as seeded ones) get their first time. */
	private void initialiseTimes()
	{
		List<Long[]> rows = new ArrayList<>();
		try (Connection c = RelationalAPI.getInstance().getConnection();
			PreparedStatement ps = c.prepareStatement("SELECT ti.INSTANCE_ID, ti.SCHEDULE_ID FROM Task_Input ti WHERE ti.SCHEDULE_TIME IS NULL"
				+ " AND (EXISTS (SELECT 1 FROM Periodic p WHERE p.SCHEDULE_ID = ti.SCHEDULE_ID)"
				+ " OR EXISTS (SELECT 1 FROM Calendar k WHERE k.SCHEDULE_ID = ti.SCHEDULE_ID AND LOWER(k.REPEAT_FREQUENCY) <> ?))")) {
			ps.setString(1, "none");
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					rows.add(new Long[] {rs.getLong(1), rs.getLong(2)});
				}
			}
			for (Long[] r : rows) {
				Long next = nextTime(r[1], -1L, false);
				if (next != null) {
					execute("UPDATE Task_Input SET SCHEDULE_TIME = ? WHERE INSTANCE_ID = ? AND SCHEDULE_TIME IS NULL", new Timestamp(next), r[0]);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Cannot set first schedule times", e);
		}
	}

	private Long nextTime(Long scheduleId, long from, boolean rescheduled)
	{
		try {
			return ScheduleUtil.calculateNextScheduleTime(PersistenceUtil.getSchedule(scheduleId, false), from, rescheduled);
		} catch (Exception e) {
			return null;
		}
	}

	private static Long queryId(String sql, Object... params) throws Exception
	{
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getLong(1) : null;
		}
	}

	private static int execute(String sql, Object... params) throws Exception
	{
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception
	{
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null) {
				ps.setNull(i + 1, java.sql.Types.TIMESTAMP);
			} else {
				ps.setObject(i + 1, params[i]);
			}
		}
		return ps;
	}
}

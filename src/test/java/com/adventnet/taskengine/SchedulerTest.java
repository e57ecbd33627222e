package com.adventnet.taskengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.PersistenceInitializer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.Test;

/** A due schedule runs its Task and is audited; a disabled one neither runs nor is audited. */
class SchedulerTest
{
	static final Set<Long> RAN = ConcurrentHashMap.newKeySet();

	public static class RecordingTask implements Task
	{
		public void executeTask(TaskContext context)
		{
			RAN.add(context.getScheduleID());
		}

		public void stopTask()
		{
		}
	}

	@Test
	void dueScheduleRunsAndDisabledOneDoesNot() throws Exception
	{
		PersistenceInitializer.initialize(System.getProperty("server.home", System.getProperty("user.dir")));
		// Left running: the program started by other tests in this JVM shares the one engine.
		Scheduler.startEngine();
		String name = "SchedulerTest-" + System.nanoTime();
		Long taskId = query("INSERT INTO TaskEngine_Task (TASK_NAME, CLASS_NAME) VALUES (?, ?) RETURNING TASK_ID", name, RecordingTask.class.getName());
		Long enabled = schedule(name + "-on", taskId, 3);
		Long disabled = schedule(name + "-off", taskId, 4);
		try {
			makeDue(enabled);
			makeDue(disabled);
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end && !("SUCCESS".equals(auditStatus(enabled)) && nextTime(disabled) == null)) {
				Thread.sleep(200);
			}
			assertEquals("SUCCESS", auditStatus(enabled));
			assertTrue(RAN.contains(enabled));
			assertNull(nextTime(enabled), "a one-time schedule has no next run");
			assertFalse(RAN.contains(disabled));
			assertNull(auditStatus(disabled));
		} finally {
			query("DELETE FROM Schedule WHERE SCHEDULE_ID IN (?, ?) RETURNING SCHEDULE_ID", enabled, disabled);
			query("DELETE FROM TaskEngine_Task WHERE TASK_ID = ? RETURNING TASK_ID", taskId);
		}
	}

	private static Long schedule(String name, Long taskId, int adminStatus) throws Exception
	{
		Long id = query("INSERT INTO Schedule (SCHEDULE_NAME) VALUES (?) RETURNING SCHEDULE_ID", name);
		query("INSERT INTO Scheduled_Task (SCHEDULE_ID, TASK_ID, ADMIN_STATUS) VALUES (?, ?, ?) RETURNING SCHEDULE_ID", id, taskId, adminStatus);
		query("INSERT INTO Task_Input (SCHEDULE_ID, TASK_ID) VALUES (?, ?) RETURNING INSTANCE_ID", id, taskId);
		return id;
	}

	private static void makeDue(Long scheduleId) throws Exception
	{
		UpdateQuery uq = new UpdateQueryImpl("Task_Input");
		uq.setUpdateColumn("SCHEDULE_TIME", new Timestamp(System.currentTimeMillis() - 1000));
		uq.setCriteria(new Criteria(Column.getColumn("Task_Input", "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
		Scheduler.getInstance().updateNextScheduleTime(uq);
	}

	private static String auditStatus(Long scheduleId) throws Exception
	{
		try (Connection c = RelationalAPI.getInstance().getConnection();
			PreparedStatement ps = c.prepareStatement("SELECT TASK_EXECUTION_STATUS FROM Schedule_Audit WHERE SCHEDULE_ID = ?")) {
			ps.setLong(1, scheduleId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	private static Timestamp nextTime(Long scheduleId) throws Exception
	{
		try (Connection c = RelationalAPI.getInstance().getConnection();
			PreparedStatement ps = c.prepareStatement("SELECT SCHEDULE_TIME FROM Task_Input WHERE SCHEDULE_ID = ?")) {
			ps.setLong(1, scheduleId);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getTimestamp(1);
			}
		}
	}

	private static Long query(String sql, Object... params) throws Exception
	{
		try (Connection c = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : null;
			}
		}
	}
}

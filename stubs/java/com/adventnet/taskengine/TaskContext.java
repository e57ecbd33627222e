// Stand-in for the outside framework's task context: the Task_Input instance being run and its audit row.
package com.adventnet.taskengine;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;

public class TaskContext
{
	private final Long scheduleId;
	private final Long taskId;
	private final Long instanceId;
	private final Long auditId;

	TaskContext(Long scheduleId, Long taskId, Long instanceId, Long auditId)
	{
		this.scheduleId = scheduleId;
		this.taskId = taskId;
		this.instanceId = instanceId;
		this.auditId = auditId;
	}

	public Long getScheduleID()
	{
		return scheduleId;
	}

	public Object getTaskID()
	{
		return taskId;
	}

	public Object getID()
	{
		return instanceId;
	}

	/** The Schedule_Audit row of this run, or null when the schedule is not audited. */
	public DataObject getAuditInfo()
	{
		if (auditId == null) {
			return null;
		}
		try {
			return DataAccess.get("Schedule_Audit", new Criteria(Column.getColumn("Schedule_Audit", "AUDIT_ID"), auditId, QueryConstants.EQUAL));
		} catch (Exception e) {
			return null;
		}
	}
}

// Stand-in for the outside framework's schedule reader: a schedule's Schedule, Calendar and Periodic rows.
package com.adventnet.taskengine.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.WritableDataObject;

import java.util.Iterator;

public class PersistenceUtil
{
	public static DataObject getSchedule(Long scheduleId, boolean unusedFlag) throws Exception
	{
		DataObject schedule = new WritableDataObject();
		for (String table : new String[] {"Schedule", "Calendar", "Periodic"}) {
			DataObject rows = DataAccess.get(table, new Criteria(Column.getColumn(table, "SCHEDULE_ID"), scheduleId, QueryConstants.EQUAL));
			Iterator it = rows.isEmpty() ? null : rows.getRows(table);
			while (it != null && it.hasNext()) {
				schedule.addRow((Row) it.next());
			}
		}
		return schedule;
	}
}

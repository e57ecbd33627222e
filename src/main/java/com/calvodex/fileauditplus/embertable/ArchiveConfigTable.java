/*
 * Serves the list of archive backup metadata to an EmberTable view by passing the table's sort
 * column and range straight to RestoreArchivedEventTable. No client input is read, and no search
 * filter is applied.
 */
package com.calvodex.fileauditplus.embertable;

import com.calvodex.fap.auditing.server.archive.RestoreArchivedEventTable;
import com.calvodex.fileauditplus.embertable.object.EmberTable;

import java.util.ArrayList;
import java.util.HashMap;

public class ArchiveConfigTable implements DefaultEmberTable {
    private static volatile ArchiveConfigTable instance = null;

    public static ArchiveConfigTable getInstance(){
        if(instance == null){
            synchronized (ArchiveConfigTable.class){
                if(instance == null){
                    instance = new ArchiveConfigTable();
                }
            }
        }
        return instance;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getData(EmberTable emberTable) {
        // Sort and range are resolved against the FAPBackUpMetaTable table.
        return RestoreArchivedEventTable.getBackupMetaTableList(emberTable.getSortColumn("FAPBackUpMetaTable"), emberTable.getRange());
    }

    @Override
    public int getCount(EmberTable emberTable) {
        // The count takes no sort or range and returns the total number of rows.
        return RestoreArchivedEventTable.getBackupMetatableCount();
    }
}

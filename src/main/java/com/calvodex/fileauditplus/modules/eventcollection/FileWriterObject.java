/*
 * Buffers database rows per table and flushes each buffer into a '^'-delimited CSV file in a temp
 * folder, then passes the file name and row count to DumpFileToDB. Rows arrive through addRows,
 * which flushes a table once its buffer passes 1000 rows, or through forcedProcess, which flushes
 * at once and returns the file name. The object is its own background thread, started by the
 * constructor, which flushes every buffered table every five seconds until shutDown is set. Access
 * to the table map is synchronized on the map, and the file-name counter is shared by all
 * instances under a class lock.
 */
package com.calvodex.fileauditplus.modules.eventcollection;

import com.adventnet.db.persistence.SequenceGenerator;
import com.adventnet.db.persistence.metadata.ColumnDefinition;
import com.adventnet.db.persistence.metadata.TableDefinition;
import com.adventnet.db.persistence.metadata.util.MetaDataUtil;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.internal.SequenceGeneratorRepository;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.csvreader.CsvWriter;
import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileWriterObject extends Thread {

    protected static Logger logger = Logger.getLogger(FileWriterObject.class.getName());
    /**
     * Maps a table name to its pending rows; an entry exists only while it holds at least one row,
     * because process removes it when flushing.
     */
    protected Hashtable<String, ArrayList> filePropTable = null;
    protected boolean shutDown = false;
    protected Hashtable<String, Boolean> tableRunningStatus = new Hashtable();
    protected String tmpFolder = System.getProperty("server.home") + File.separator + "temp" + File.separator;
    /**
     * Static, so every instance draws from the same sequence; it is changed only under the
     * FileWriterObject class lock.
     */
    protected static int countIncrementor = 0;
    protected DumpFileToDB dumpFileToDb = null;

    /**
     * The argument replaces the default server.home/temp folder, and the thread starts last so run
     * sees the fields already set.
     */
    public FileWriterObject(String name,String tmp_Folder,DumpFileToDB dump_FileToDb) {
        super.setName(name);
        filePropTable = new Hashtable();
        dumpFileToDb = dump_FileToDb;
        tmpFolder = tmp_Folder;
        this.start();
    }

    /**
     * Returns after t milliseconds, or earlier if another thread calls notify on this object; an
     * interruption is printed and swallowed.
     */
    public synchronized void waitForUpdate(long t) {
        try {
            super.wait(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShutDown(boolean shutDown) {
        this.shutDown = shutDown;
    }

    public boolean isShutDown() {
        return this.shutDown;
    }

    public void addRows(ArrayList<Row> rowList) {
        try {
            Iterator<Row> iterator = rowList.iterator();
            ArrayList list = null;
            while (iterator.hasNext()) {
                Row eventRow = iterator.next();
                String tableName = eventRow.getTableName();
                synchronized (this.filePropTable) {
                    list = this.filePropTable.get(tableName);
                    if (list == null) {
                        list = new ArrayList();
                    }
                    list.add(eventRow);
                    this.filePropTable.put(tableName, list);
                    // The check runs after each add, so the flush happens when the 1001st row
                    // arrives, while the map lock is still held.
                    if (list.size() > 1000) {
                        this.process(tableName);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String forcedProcess(ArrayList<Row> rowList) {
        String fileName = null;
        String tableName = null;
        try {
            if (rowList != null && !rowList.isEmpty()) {
                Iterator<Row> iterator = rowList.iterator();
                ArrayList list = null;
                while (iterator.hasNext()) {
                    Row eventRow = iterator.next();
                    // Every row is filed under the first row's table name, whatever table the
                    // later rows belong to.
                    if (tableName == null) {
                        tableName = eventRow.getTableName();
                    }
                    synchronized (this.filePropTable) {
                        list = this.filePropTable.get(tableName);
                        if (list == null) {
                            list = new ArrayList();
                        }
                        list.add(eventRow);
                        this.filePropTable.put(tableName, list);
                    }
                }
                // Rows already buffered for that table go into the same file as the new ones; a
                // null or empty list returns null without writing.
                fileName = this.process(tableName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    public String writeData(String tableName, ArrayList list) {
        String fileName = null;
        CsvWriter csvWriter = null;
        try {
            int size = list.size();
            String dirName = tmpFolder;
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdir();
            }
            synchronized (FileWriterObject.class) {
                countIncrementor = ((countIncrementor + 1) % 100000);
                // Example: table EVT at time T with counter 12 gives EVT_Ts12.csv; the name that
                // is returned and queued has no folder part.
                fileName = tableName + "_" + System.currentTimeMillis() + "s" + countIncrementor + ".csv";
            }
            String fileLocation = dirName + File.separator + fileName;
            char delimiter = '^';
            // For an empty list no writer or file is created, yet the name is still queued with
            // size 0 further down.
            if (size > 0) {
                csvWriter = new CsvWriter(new FileWriter(fileLocation, false), delimiter);
            }
            TableDefinition tableDefinition = MetaDataUtil.getTableDefinitionByName(tableName);
            ArrayList columns = (ArrayList) tableDefinition.getColumnNames();

            logger.log(Level.INFO, "{0} Rows inserted into table {1}", new Object[]{size, tableName});
            for (int i = 0; i < size; i++) {
                Object obj = list.get(i);
                if (obj != null && obj instanceof Row) {
                    Row r = (Row) obj;
                    ColumnDefinition coldefn;
                    Object columnValue;
                    String dataType, columnName;
                    String strVal = "";
                    // One field per column, in the order the table definition lists them, so the
                    // CSV column order follows the schema rather than the row.
                    for (int j = 0; j < columns.size(); j++) {
                        columnName = (String) columns.get(j);
                        coldefn = tableDefinition.getColumnDefinitionByName(columnName);
                        columnValue = r.get(columnName);

                        dataType = coldefn.getDataType();
                        if (coldefn.getUniqueValueGeneration() != null) {
                            DataAccess.generateValues(r);
                        }
                        // Null values become empty fields, and a UniqueValueHolder is written as
                        // the value it holds.
                        if (columnValue != null) {
                            if (columnValue instanceof UniqueValueHolder) {
                                strVal = ((UniqueValueHolder) columnValue).getValue().toString();
                            } else {
                                if (dataType.equalsIgnoreCase("BIGINT") && columnValue instanceof String) {
                                    strVal = columnValue.toString();
                                } else {
                                    strVal = columnValue.toString();
                                }
                            }
                            csvWriter.write(strVal);
                        } else {
                            csvWriter.write("");
                        }
                    }
                }
                // A record is ended for every list entry, so a null or non-Row entry still
                // produces an empty record.
                csvWriter.endRecord();
            }
            try {
                if (size > 0) {
                    csvWriter.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Queued only after the writer is closed, so the whole file is on disk; an exception
            // earlier skips this call.
            dumpFileToDb.addTemplFiletoQueue(fileName, size);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (csvWriter != null) {
                csvWriter.close();
            }
        }
        return fileName;
    }

    public String dumpRows(String tableName, ArrayList rowList) {
        return this.writeData(tableName, rowList);
    }

    /**
     * Removing the list under the lock hands it over whole; any new rows for that table then start
     * a fresh buffer.
     */
    private String process(String tableName) {
        logger.log(Level.INFO, "writing to " + tmpFolder);
        ArrayList filePropList;
        synchronized (this.filePropTable) {
            filePropList = this.filePropTable.get(tableName);
            this.filePropTable.remove(tableName);
        }
        return dumpRows(tableName, filePropList);
    }

    /**
     * Returns the next value of the named sequence generator as a string, first initialising the
     * repository's generators from the table definition if the name is unknown; errors during that
     * step are rethrown as DataAccessException.
     */
    public static String generateValue(String generatorName, TableDefinition tabDefn) throws DataAccessException {
        SequenceGenerator generator = SequenceGeneratorRepository.get(generatorName);
        if (generator == null) {
            try {
                SequenceGeneratorRepository.initGeneratorValues(tabDefn);
                generator = SequenceGeneratorRepository.get(generatorName);
            } catch (Exception e) {
                throw new DataAccessException("Initializing the SequenceGenerator failed with exception " + e);
            }
        }
        return generator.nextValue().toString();
    }

    /**
     * Keys are read without the map lock; each table is then flushed by process, which does take
     * it.
     */
    private void processAllTables() {
        Enumeration enumeration = this.filePropTable.keys();

        while (enumeration.hasMoreElements()) {
            String tableName = (String) enumeration.nextElement();
            process(tableName);
        }
    }

    @Override
    public void run() {
        try {
            // shutDown is checked only between rounds, so after setShutDown(true) the thread can
            // still wait up to five seconds and flush once more before it ends.
            while (true) {
                if (this.shutDown) {
                    break;
                }
                checkAndProcess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkAndProcess() {
        // Waits up to 5 * 1000 = 5000 ms, then flushes every buffered table regardless of its
        // size.
        waitForUpdate(5 * 1000);
        processAllTables();
    }
}

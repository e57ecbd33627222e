/*
 * Backs up the server database and, separately, per-table event data. main reads a backup
 * directory and an optional file name, moves any existing archive of that name aside, fills a
 * Properties object and hands it to the inherited backup, then exits with 0 or 1.
 * backupEventTables makes a time-stamped EventData folder, stores the active database server name
 * in the shared dbServerName, and calls dumpTable for each table from BackupEventTables. dumpTable
 * runs pg_dump for one table when that name is postgres, then zips the table's output.
 */
package com.calvodex.fap.auditing.server.backupdata;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.mfw.BackupDB;
import com.adventnet.mfw.ConsoleOut;
import com.calvodex.fap.common.server.tools.ChangeDBServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FAPBackupDB extends BackupDB {

    private static Logger logger = Logger.getLogger(FAPBackupDB.class.getName());
    /**
     * Written by backupEventTables and read by dumpTable, which calls equalsIgnoreCase on it, so
     * it must be set before dumpTable runs.
     */
    private static String dbServerName = null;

    private static void backupEventTables(String backupDir, String dbPortNo) throws Exception {
        Date Today = Calendar.getInstance().getTime();
        // Minute resolution, so two runs in the same minute write into the same folder.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd-HHmm");
        String datenewformat = formatter.format(Today);
        String path = backupDir + File.separator + "EventData" + File.separator + datenewformat;
        File file = new File(path);
        file.mkdirs();
        dbServerName = ChangeDBServer.getActiveDB();
        ArrayList metatableNameList = BackupEventTables.getTableList();
        logger.log(Level.INFO, "Meta Tables List : " + metatableNameList);
        if (!(metatableNameList.isEmpty())) {
            // A table that fails is printed and skipped, so the remaining tables are still dumped.
            for (Object object : metatableNameList) {
                String metaTableName = (String) object;
                try {
                    dumpTable(metaTableName, path, dbPortNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dumpTable(String table, String path, String dbPortNo) throws Exception {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        logger.info("Dumping table+ " + table);
        try {
            connection = RelationalAPI.getInstance().getConnection();
            String fileName = path + File.separator + table + ".csv";
            fileName = fileName.replace("\\", "\\\\");
            String query = null;
            // Only postgres gets a pg_dump run; for any other server name the code goes straight
            // to the zip step.
            if (dbServerName.equalsIgnoreCase("postgres")) {
                List<String> dumpCMD = new ArrayList<String>();
                // The dump tool is looked up under the db.home system property's bin folder.
                String dbDumpPath = System.getProperty("db.home") + "/bin/pg_dump.exe";
                File file = new File(path);
                dumpCMD.add(dbDumpPath);
                dumpCMD.add("-Upostgres");
                dumpCMD.add("--port=" + dbPortNo);
                dumpCMD.add("--host=127.0.0.1");
                dumpCMD.add("-t");
                dumpCMD.add(table);

                dumpCMD.add("-f");
                // The dump goes to <table>.sql inside the canonical form of the event folder.
                dumpCMD.add(file.getCanonicalPath() + File.separator + table + ".sql");

                // Last argument is the database name that pg_dump connects to.
                dumpCMD.add("fap");
                String[] commandToExecute = dumpCMD.toArray(new String[dumpCMD.size()]);
                Process process = Runtime.getRuntime().exec(commandToExecute);
                String errorStream = null;
                BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                try {
                    // Only the first stderr line is read, and any text there, even a warning, is
                    // treated as a failure below.
                    errorStream = errorReader.readLine();
                } finally {
                    errorReader.close();
                    process.getInputStream().close();
                    process.getOutputStream().close();
                    // Waiting for exit ensures the dump file is finished before the error check
                    // and the zip step.
                    process.waitFor();
                }
                if (errorStream != null) {
                    logger.log(Level.SEVERE, errorStream);
                    throw new Exception("Error occured while backup " + table + " table :: ErrorStream message ::: " + errorStream);
                }
            }

            // Runs for every server type, after the optional dump.
            BackupEventTables.createZipFile(path, table);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown wrapped, so backupEventTables sees the failure and moves on to the next
            // table.
            throw new Exception(e);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (preparedStatement != null) {
                preparedStatement.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
    }

    public static void main(String[] args) {
        String backupDir;
        String backupFile = null;
        // args[0] is required; with only one argument backupFile stays null and the archive name
        // checked below becomes null.zip.
        backupDir = args[0];
        if (args.length > 1) {
            backupFile = args[1];
        }
        ConsoleOut.println("Event Data backed up Successfully." + backupDir);
        ConsoleOut.println("Event Data backed up Successfully." + backupFile);
        logger.log(Level.INFO, "Backup Directory :: " + backupDir);
        logger.log(Level.INFO, "Backup File Name :: " + backupFile);
        try {
            File tempFile = new File(backupDir + File.separator + backupFile + ".zip");
            if (tempFile.exists()) {
                // The existing archive gets a millisecond timestamp suffix so the new backup
                // cannot overwrite it.
                File backuptempFile = new File(backupDir + File.separator + backupFile + "_" + System.currentTimeMillis() + ".zip");
                tempFile.renameTo(backuptempFile);
                logger.log(Level.INFO, "File Renamed Successfully ::" + backuptempFile.getAbsolutePath());
            }
            Properties backupProp = new Properties();
            backupProp.put("BACKUPTYPE", "-b");
            backupProp.put("BACKUPDIR", backupDir);
            backupProp.put("BACKUPFILE", backupFile);
            backupProp.put("-p", "<BACKUP_PASSWORD>");
            // The inherited backup routine reads the type, directory, file name and password from
            // these keys.
            backup(backupProp);
            ConsoleOut.println(System.getProperty("gen.db.passwowd") != null ? "********" : "null");
            // Exit code 0 on success and 1 from the catch block let a calling script tell the
            // outcomes apart.
            System.exit(0);
        } catch (Exception e) {
            logger.log(Level.INFO, "Problem while BackingUp DB. ", e);
            e.printStackTrace();
            System.exit(1);
        }
    }
}

/*
 * Restores an archived table from a backup zip into the database. recreateTable is the entry
 * point: when RestoreBackup supplies a CREATE statement, it creates the lookup table (retrying
 * once with renamed primary-key constraints) and loadData extracts the CSV and bulk-copies it into
 * that table; when no statement comes back, dumpPSQLData extracts a .sql dump and runs it through
 * psql. All three read their inputs from one HashMap under keys such as TABLE_NAME,
 * LOOKUP_TABLENAME, FILE_NAME and BASE_DB_BACKUP_DIRECTORY. loadData reports low disk space
 * through the static RestoreArchivedEventTable.spaceException flag and drops the lookup table when
 * loading fails. checkTable separately tells whether a table exists, and of the two unZip
 * overloads only the one without a password checks that each entry stays inside the target
 * directory.
 */
package com.calvodex.fap.auditing.server.archive;

import com.adventnet.db.api.RelationalAPI;
import com.calvodex.fap.auditing.server.backupdata.Backup;
import com.calvodex.fap.common.server.sql.QueryUtil;
import com.calvodex.fap.common.server.tools.RestoreBackup;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.ZipUtility;
import com.calvodex.fileauditplus.modules.dumptodb.DumpFileToDB;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RestoreUtil {
    /**
     * Chunk size used both for the read buffer and for the BufferedOutputStream when extracting in
     * unZip(src, dst).
     */
    final static int BUFFER = 2048;
    /**
     * Messages go to the logger named after Backup, not after this class.
     */
    private static Logger logger=Logger.getLogger(Backup.class.getName());
    
    /**
     * Extracts the password-protected zip, derives the CSV path and copies its rows into the
     * lookup table that recreateTable has just created. On any failure it drops that table and
     * rethrows a new exception that carries only the original message, so the stack trace is
     * printed here rather than kept.
     */
    public static boolean loadData(HashMap zipFileDetailsMap,Statement statement)throws Exception{
        boolean loadData=true;
        String lookupTableName="";
        try{
            String dbServerName=CommonUtil.getDBServerName();
            String tableName = (String)zipFileDetailsMap.get("TABLE_NAME");
            String dirName = (String)zipFileDetailsMap.get("BASE_DB_BACKUP_DIRECTORY");
            String fileName = (String)zipFileDetailsMap.get("FILE_NAME");
            lookupTableName=(String) zipFileDetailsMap.get("LOOKUP_TABLENAME");
            String password = zipFileDetailsMap.get("PASSWORD")!=null?(String)zipFileDetailsMap.get("PASSWORD"):null;
            unZip(fileName,dirName,password);
            // replaceAll swaps every occurrence of zip, not just the extension, so events.zip
            // becomes events.csv. The CSV is looked for in the backup directory, while unZip
            // receives FILE_NAME as it stands.
            String csvName = fileName.replaceAll("zip", "csv");
            csvName = dirName + File.separator + csvName;
            File file1 = new File(csvName);
            // The value is cast to Long and unboxed, so the map must hold a Long under this key; a
            // missing entry throws and takes the failure path below.
            long addnTableStatus = (Long)zipFileDetailsMap.get("NEW_COL_ADDN_STATUS");
            String columnNames = "";
            // Only status 0 passes the explicit column list; any other value passes an empty
            // string as the column list.
            if(addnTableStatus==0) {
                columnNames = " (UNIQUE_ID,TIME_GENERATED,COMPLETION_TIME,SERVER_ID,DOMAIN_ID,USER_SID,PROCESS_ID,LAST_ACCESS_TIME,CREATION_TIME,LAST_WRITE_TIME,FILE_ATTRIBUTES,USERNAME,SERVERNAME,UNC_NAME,LOCATION,MESSAGE,FILE_FOLDER_NAME,NEW_FILE_NAME,IMAGE_FILE_NAME,OLD_SHARE_PATH,NEW_SHARE_PATH,SHARE_ID,IS_SUCCESS_EVENT ,IS_DIRECTORY,IS_TRANSACTION,ACTION_ID,ACCESS_MASK,THREAD_ID,CALLBACK_MAJOR_ID,CALLBACK_MINOR_ID,PROFILE_ID,USER_ID,OLD_SACL,NEW_SACL,DIFF_SACL,FILE_SIZE,CLIENT_IP,CLIENT_HOST,OWNER_INFO,OTHERINFO_1,OTHERINFO_2) ";
            }
            // The check runs after extraction, so the CSV already exists and is deleted before
            // failing; the static flag records that this failure came from disk space.
            if(!isFreeSpaceAvailable()){
                loadData=false;
                file1.delete();
                RestoreArchivedEventTable.spaceException=true;
                throw new Exception("Not Enough Space To Load");
                
            }else{
                // The flag is cleared on every run that passes the check, so a true value set by
                // an earlier run does not linger.
                RestoreArchivedEventTable.spaceException=false;
                String loadDataQuery=null;
                try{
                    QueryUtil.copyDataToDB(lookupTableName, columnNames, csvName, false, false, true);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    logger.info("Exception arised so looking to remove new added columns in build 4100");
                    // The copy is retried with the live table's own column list, cut just before
                    // the newer columns: before ,USER_ID for a table name containing alert,
                    // otherwise before ,PROFILE_ID. For example, A,B,PROFILE_ID,USER_ID becomes
                    // A,B. If the marker is absent, indexOf gives -1 and substring throws, which
                    // lands in the outer catch.
                    columnNames = DumpFileToDB.getInstance().getTableColumnList(tableName);
                    columnNames = columnNames.substring(0, columnNames.indexOf(tableName.toLowerCase().contains("alert") ? ",USER_ID" : ",PROFILE_ID"));
                    QueryUtil.copyDataToDB(lookupTableName, columnNames, csvName, false, false, true);
                }
                logger.info("Loading Data : "+loadDataQuery);
            }
            loadData=true;
            // Reached only when loading succeeded; after a copy failure the outer catch does not
            // delete the CSV.
            File file = new File(csvName);
            file.delete();
        }catch(Exception ex){
            ex.printStackTrace();
            loadData=false;
            try{
                // lookupTableName stays empty only if the failure came before it was read from the
                // map; a null name throws here and is caught by the inner catch.
                if(!lookupTableName.equals("")){
                    logger.info("LoadData Failed. So Dropping Table : "+lookupTableName);
                    QueryUtil.executeSingleQuery("Drop Query ", "drop table "+lookupTableName);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            throw new Exception(ex.getMessage());
        }
        return loadData;
    }
    /**
     * Opens its own connection and asks RestoreBackup for a CREATE statement for the lookup table
     * based on tableName. It then either creates and fills that table through loadData or, when
     * the statement is null or empty, replays a SQL dump through dumpPSQLData. Exceptions are
     * rethrown with only their message, while a false return can still come from dumpPSQLData,
     * which swallows its own errors.
     */
    public static boolean recreateTable(HashMap zipFileDetailsMap) throws Exception{
        Connection connection = null;
        Statement statement = null;
        boolean reCreate = true;
        try {
            String tableName = (String) zipFileDetailsMap.get("TABLE_NAME");
            String lookupTableName = (String) zipFileDetailsMap.get("LOOKUP_TABLENAME");
            connection = RelationalAPI.getInstance().getConnection();
            statement = connection.createStatement();
            RestoreBackup restoreBackup = new RestoreBackup();
            String createSyntax = restoreBackup.constructQuery(lookupTableName, tableName);
            logger.log(Level.INFO, "createSyntax is "+createSyntax);
            if(createSyntax != null && !"".equals(createSyntax))   
            {
                try{
                    QueryUtil.executeUpdate("Recreating Table", statement, createSyntax);
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    logger.info("Exception arised so looking to renameing pk name");
                    // A failed CREATE is retried once with every token containing _PK renamed to
                    // lookupTableName_PK; a second failure goes to the outer catch.
                    createSyntax = replacePKConstraintName(createSyntax, lookupTableName);
                    logger.log(Level.INFO, "createSyntax is " + createSyntax);
                    QueryUtil.executeUpdate("Recreating Table", statement, createSyntax);
                }
                reCreate = loadData(zipFileDetailsMap, statement);
            }
            else{
                logger.log(Level.INFO, "Am going to dump table");
                reCreate = dumpPSQLData(zipFileDetailsMap, statement);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            reCreate =  false;
            throw new Exception(e.getMessage());
        } finally {
            try{
                if(connection != null){
                    connection.close();
                }
                if(statement != null){
                    statement.close();
                }
            } catch(SQLException se)  {
                throw new Exception(se.getMessage());
            }
        }
        return reCreate;
    }
    /**
     * Splits on single spaces, replaces each token containing _PK with constraintName_PK and
     * rejoins the tokens with single spaces. Example: CONSTRAINT EVENTS_PK PRIMARY KEY with
     * constraintName ARC_1 gives CONSTRAINT ARC_1_PK PRIMARY KEY. The whole token is replaced, so
     * any other characters in it, such as a bracket or comma, are not kept.
     */
    private static String replacePKConstraintName(String query, String constraintName){
        String finalQuery = "";
        List<String> queries = Arrays.asList(query.split(" "));
        Iterator<String>iter = queries.iterator();
        while(iter.hasNext()){
            String tempQuery = iter.next();
            if(tempQuery.contains("_PK")){
                tempQuery = constraintName + "_PK";
            }
            finalQuery = finalQuery + tempQuery;
            // A separator is added only between tokens, so no trailing space is left.
            if(iter.hasNext()){
                finalQuery = finalQuery + " ";
            }
        }
        return finalQuery;
    }
    /**
     * Restores a table from a plain SQL dump: it extracts the zip with the directory-checked
     * unZip, then runs the extracted .sql file through psql against the local server. Unlike
     * loadData it throws nothing; every failure is printed and reported as false.
     */
    private static boolean dumpPSQLData(HashMap zipFileDetailsMap, Statement statement){
        boolean dumpStatus=true;
        Process process = null;
        try  {
            String dirName = (String) zipFileDetailsMap.get("BASE_DB_BACKUP_DIRECTORY");
            String fileName = (String) zipFileDetailsMap.get("FILE_NAME");
            String lookupTableName = (String) zipFileDetailsMap.get("LOOKUP_TABLENAME");
            // This overload prints and swallows extraction errors, so a failed extraction shows up
            // only later as a psql error.
            unZip(dirName +File.separator+ fileName, dirName);           
            fileName = fileName.replaceAll("zip", "sql");
            fileName = dirName + File.separator+fileName;
            // Each backslash is doubled, so C:\dir\t.sql becomes C:\\dir\\t.sql, because psql
            // reads backslashes inside a quoted meta-command argument as escapes.
            fileName = fileName.replaceAll("\\\\", "\\\\\\\\");
            List<String> cmdList = new ArrayList<String>();
            cmdList.add(buildString(System.getProperty("db.home"),File.separator,"bin",File.separator,"psql.exe"));
            cmdList.add("-Upostgres");
            cmdList.add("--port=33300");
            cmdList.add("--host=127.0.0.1");
            cmdList.add("-c");
            cmdList.add(buildString("\\i '",fileName,"'"));
            cmdList.add("fap");
            String[] commandToExecute = new String[cmdList.size()];
            commandToExecute = cmdList.toArray(commandToExecute);
            // Standard output is discarded, so psql never blocks on a full pipe while stderr is read.
            process = new ProcessBuilder(commandToExecute).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();

            // Any line on stderr counts as failure, including a warning or notice. readLine blocks
            // until psql writes a line or closes stderr, so a clean run waits here until psql
            // finishes.
            BufferedReader errorstream = new BufferedReader(new InputStreamReader( process.getErrorStream()));
            String errorStream_msg = errorstream.readLine();
            if (null != errorStream_msg) {
                logger.log(Level.SEVERE, errorStream_msg);
                throw new Exception("Error occured while Restoring "+ lookupTableName +" table :: ErrorStream message ::: "+errorStream_msg);                   
            }
            // Reached only when no error line was read; after a failure the extracted .sql file
            // stays on disk.
            process.destroy();
            File file = new File(fileName);
            file.delete();
        }
        catch (Exception ex){
            ex.printStackTrace();
            dumpStatus=false;
        }
        return dumpStatus;
    }
    /**
     * Just method to avoid lengthy string initialisation using StringBuilder or StringBuffer
     * @param params strings to join
     * @return the strings joined in order
     */
    private static String buildString(String ... params){
        StringBuilder buffer = new StringBuilder();
        // A null argument, such as an unset db.home property, is appended as the text null.
        for(String str : params) {
            buffer.append(str);
        }
        return buffer.toString();
    }
    
      /**
       * Reports whether a table with the given name exists, using its own connection, which it
       * closes; true means the query returned at least one row, and any exception gives false.
       */
      public static boolean checkTable(String checkTableName){
      Statement statement = null;
      ResultSet resultSet = null;
      Connection connection = null;
      boolean returnVal=false;
      try{
        connection = RelationalAPI.getInstance().getConnection();
        statement = connection.createStatement();
        String dbServerName=CommonUtil.getDBServerName();
        String sqlQuery=null;
        // For mssql, sp_columns returns one row per column, so an existing table with columns
        // yields rows. For postgres, ILIKE matches the name against pg_tables without regard to
        // case, and _ or % in the name still act as wildcards. For any other server sqlQuery stays
        // null.
        if(dbServerName.equalsIgnoreCase("mssql")) {
            sqlQuery="sp_columns "+checkTableName;
        }
        else if(dbServerName.equalsIgnoreCase("postgres")){
            sqlQuery="SELECT TABLENAME FROM PG_TABLES WHERE TABLENAME ILIKE '"+String.valueOf(checkTableName).replace("'", "''")+"'";
        }
        resultSet = QueryUtil.executeQuery("Shows  tables", statement, sqlQuery);
        if(resultSet != null){
            while (resultSet.next()) {
                returnVal=true;
                String str = resultSet.getString(1);
            }
        }
      }catch(Exception ex){
          returnVal=false;
          ex.printStackTrace();
      }finally {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            if(connection != null){
                connection.close();
            }
        } catch (Exception exp) {
            resultSet = null;
        }
      }
      return returnVal;
   }
      public static void executeCommand(String lookupTableName,String csvName,Boolean utf8)throws Exception{
      }
      
    /**
     * Extracts each entry of src directly into dst, checking it with resolveEntryFile and copying
     * it in BUFFER-sized chunks. Errors, including an entry that resolves outside dst, are printed
     * and swallowed, and extraction stops at that entry. No folders are created, so an entry whose
     * folder does not already exist under dst fails.
     */
    public static void unZip(String src, String dst) {
     BufferedOutputStream dest=null;
     FileInputStream fis = null;
     ZipInputStream zis = null;
     FileOutputStream fos = null;
        try {
            dest = null;
            fis = new FileInputStream(src);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                logger.log(Level.INFO, "Extracting: " + entry);
                int count;
                byte data[] = new byte[BUFFER];
            // write the files to the disk
                File destFile = resolveEntryFile(dst, entry.getName());
                fos = new FileOutputStream(destFile);
                dest = new BufferedOutputStream(fos, BUFFER);
                // zis.read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies exactly one entry.
                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                    dest.write(data, 0, count);
                }
            }
            zis.close();
        }catch (Exception e) {
            e.printStackTrace();
        } finally{
            try{
                // dest is flushed before it is closed so the buffered bytes of the last entry
                // reach the file.
                if(dest != null){
                    dest.flush();
                    dest.close();
                }
                if(fos != null){
                    fos.close();
                }
                if(zis != null){
                    zis.close();
                }
                if(fis != null){
                    fis.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
      
    /**
     * Canonicalises both paths and accepts the entry only if it lies under dst. The trailing
     * separator on basePath keeps a sibling folder from passing: with dst /data/bak, entry
     * ../bak2/x resolves to /data/bak2/x, which does not start with /data/bak/ and throws, as does
     * ../x.csv, which resolves to /data/x.csv.
     */
    private static File resolveEntryFile(String dst, String entryName) throws IOException {
        String basePath = new File(dst + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        File target = new File(dst + File.separator + entryName).getCanonicalFile();
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target directory: " + entryName);
        }
        return target;
    }

/**
 * Password-aware extraction handed to ZipUtility; any exception it throws propagates to loadData,
 * unlike in the two-argument overload.
 */
public static void unZip(String fileName, String folderName, String password) throws Exception 
    {
     ZipUtility.unZipFiles(fileName, folderName, password);
    }

     /**
      * Measures free space on the partition holding the server.dir folder. A path that names no
      * partition gives 0 from getFreeSpace and so false, while an unset property makes new File
      * throw, which is caught and leaves the result true.
      */
     private static boolean isFreeSpaceAvailable(){
        boolean status = true;
        try{
            String dir = System.getProperty("server.dir");
            double freeDiskSpace = new File(dir).getFreeSpace();
            if( freeDiskSpace  <  1363148 ) // about 1.3 MB in bytes (1 MB plus 30 %)
            {
                status = false;
            }
        }catch(Exception ex){
            logger.log(Level.INFO,"Exception while getting freeSpaceKb ");
        }
       return status;
    }
}

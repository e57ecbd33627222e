/*
 * Writes report payload maps to line-based text files and reads them back into maps, deleting each
 * file once it has been read. WriteToFile writes the server name, domain name, domain id and
 * server id, then a metadata JSON line, then one JSON object per report row, and ReadFromFile
 * parses that exact layout. WriteToOldTmpFile and ReadFromOldTmpFile use the same layout without
 * the metadata line. writeToRequestFile writes a seven-line request record into its own folder.
 * The write methods return the file path so a caller can later hand it to the matching reader.
 */
package com.calvodex.fileauditplus.modules.eventcollection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DumpRequestToFile {

    private static Logger logger = Logger.getLogger(DumpRequestToFile.class.getName());
 
    /**
     * Both folders sit under server.home/tempOld; File.mkdir in the static block creates only the
     * last directory, so tempOld must already exist for them to be created.
     */
    private static File oldtmptxtFolder = new File(System.getProperty("server.home") + File.separator + "tempOld" + File.separator + "txtFiles" + File.separator);
    private static File requestFolder = new File(System.getProperty("server.home") + File.separator + "tempOld" + File.separator + "requestFiles" + File.separator);
    /**
     * Rolling counter added to WriteToFile names so that files written in the same millisecond
     * still get different names; every call shares it.
     */
    private static int countIncrementor;

    static {
        // A failed mkdir is not checked here; a missing folder shows up only later, when a
        // FileOutputStream cannot be opened.
        if (!oldtmptxtFolder.exists()) {
            oldtmptxtFolder.mkdir();
        }
        if(!requestFolder.exists()){
            requestFolder.mkdir();
        }
        countIncrementor = 0;
    }

    public static String WriteToFile(HashMap<String, Object> dataMap, File tmpFolder) {
        PrintStream out = null;
        String fileName = null;
        try {
            JSONObject metaData = new JSONObject();
            // The counter cycles through 1..99999 and then 0: from 99999 the next value is (99999
            // + 1) % 100000 = 0.
            countIncrementor = ((countIncrementor + 1) % 100000);
            // Example: at time T with counter 7 the name is <tmpFolder>/Tsize7temp.txt.
            fileName = tmpFolder + File.separator + System.currentTimeMillis() + "size" + countIncrementor + "temp.txt";
            out = new PrintStream(new FileOutputStream(fileName));
            HashMap locationDataMap = (HashMap) dataMap.get("locationData");
            // With no Meta_Data entry the empty JSONObject is written as "{}", so line five is
            // still present and ReadFromFile can parse it.
            if(dataMap.get("Meta_Data") != null){
              metaData = (JSONObject) dataMap.get("Meta_Data");
            }
            JSONArray tableDataArray = (JSONArray) dataMap.get("Report_Data");
            // This line order must match the readLine order in ReadFromFile; DomainId and serverid
            // must be Long values, or the cast throws and the file is left partly written.
            out.println((String) locationDataMap.get("servername"));
            out.println((String) locationDataMap.get("DomainName"));
            out.println((Long) locationDataMap.get("DomainId"));
            out.println((Long) locationDataMap.get("serverid"));
            out.println(metaData.toString());
            for (int i = 0; i < tableDataArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) tableDataArray.get(i);
                out.println(jsonObject.toString());
            }
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        // fileName is set before the stream opens, so it is returned even if writing failed
        // partway; errors are only printed.
        return fileName;
    }

    /**
     * Rebuilds the map written by WriteToFile: the first four lines go into locationData, line
     * five becomes Meta_Data, and each remaining line up to end of file is parsed as one JSON row
     * of Report_Data.
     */
    public static HashMap<String, Object> ReadFromFile(String fileName) {
        BufferedReader br = null;
        HashMap<String, Object> dataMap = null;
        try {
            JSONArray dataJsonArray;
            dataMap = new HashMap<>();
            HashMap locationdetailsMap = new HashMap();
            dataJsonArray = new JSONArray();
            String line;
            br = new BufferedReader(new FileReader(fileName));
            StringBuilder sb = new StringBuilder();
            line = br.readLine();
            locationdetailsMap.put("servername", line);
            line = br.readLine();
            locationdetailsMap.put("DomainName", line);
            line = br.readLine();
            // DomainId is kept as the raw line string here, while serverid is parsed into a Long.
            locationdetailsMap.put("DomainId", line);
            line = br.readLine();
            locationdetailsMap.put("serverid", Long.parseLong(line));
            line = br.readLine();
            JSONObject metaDatajsonObject = new JSONObject(line);
            dataMap.put("Meta_Data", metaDatajsonObject);
            line = br.readLine();
            while (line != null) {
                JSONObject jsonObject = new JSONObject(line);
                dataJsonArray.put(jsonObject);
                line = br.readLine();
            }
            // locationData and Report_Data are added only after every line has parsed, so on any
            // failure the returned map is non-null but holds at most Meta_Data.
            dataMap.put("locationData", locationdetailsMap);
            dataMap.put("Report_Data", dataJsonArray);
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The file is deleted in the finally block whatever the outcome, including when
            // reading or parsing failed, so its data is gone after this call.
            try {
                File file = new File(fileName);
                if (file.delete()) {
                    logger.fine("  the file  " + fileName + "  has been deleted");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dataMap;
    }
    
     /**
      * Reads the layout written by WriteToOldTmpFile, which has no metadata line: after the four
      * location lines every line is a JSON row, and both DomainId and serverid are parsed as Long.
      */
     public static HashMap<String, Object> ReadFromOldTmpFile(String fileName) {
        BufferedReader br = null;
        HashMap<String, Object> dataMap = null;
        try {
            JSONArray dataJsonArray;
            dataMap = new HashMap<>();
            HashMap locationdetailsMap = new HashMap();
            dataJsonArray = new JSONArray();
            String line;
            br = new BufferedReader(new FileReader(fileName));
            StringBuilder sb = new StringBuilder();
            line = br.readLine();
            locationdetailsMap.put("servername", line);
            line = br.readLine();
            locationdetailsMap.put("DomainName", line);
            line = br.readLine();
            locationdetailsMap.put("DomainId", Long.parseLong(line));
            line = br.readLine();
            locationdetailsMap.put("serverid", Long.parseLong(line));
            line = br.readLine();
            while (line != null) {
                JSONObject jsonObject = new JSONObject(line);
                dataJsonArray.put(jsonObject);
                line = br.readLine();
            }
            dataMap.put("locationData", locationdetailsMap);
            dataMap.put("Report_Data", dataJsonArray);
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                File file = new File(fileName);
                if (file.delete()) {
                    logger.fine("  the file  " + fileName + "  has been deleted");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // As in ReadFromFile, the file is deleted whatever the outcome, and a failure leaves the
        // map without locationData and Report_Data.
        return dataMap;
    }

    /**
     * Writes into the fixed oldtmptxtFolder, without a metadata line and without the counter, so
     * the name depends only on the current millisecond.
     */
    public static String WriteToOldTmpFile(HashMap<String, Object> dataMap) {
        PrintStream out;
        String fileName = null;
        try {
            fileName = oldtmptxtFolder + File.separator + System.currentTimeMillis() + "temp.txt";
            out = new PrintStream(new FileOutputStream(fileName));

            HashMap locationDataMap = (HashMap) dataMap.get("locationData");
            JSONArray tableDataArray = (JSONArray) dataMap.get("Report_Data");
            out.println((String) locationDataMap.get("servername"));
            out.println((String) locationDataMap.get("DomainName"));
            out.println((Long) locationDataMap.get("DomainId"));
            out.println((Long) locationDataMap.get("serverid"));
            for (int i = 0; i < tableDataArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) tableDataArray.get(i);
                out.println(jsonObject.toString());
            }
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }
    
    
    /**
     * Writes seven lines in this order: UID, FapAgentVer, servername, DomainName, DomainId,
     * serverid and Report_Data, where Report_Data is cast to a String rather than a JSONArray.
     */
    public static String writeToRequestFile(HashMap<String,Object> locationDataMap) {
        PrintStream out;
        String fileName = null;
        try {
            fileName = requestFolder + File.separator + System.currentTimeMillis() + "temp.txt";
            out = new PrintStream(new FileOutputStream(fileName));
            out.println((String) locationDataMap.get("UID"));
            out.println((String) locationDataMap.get("FapAgentVer"));
            out.println((String) locationDataMap.get("servername"));
            out.println((String) locationDataMap.get("DomainName"));
            out.println((Long) locationDataMap.get("DomainId"));
            out.println((Long) locationDataMap.get("serverid"));
            out.println((String) locationDataMap.get("Report_Data"));
            out.flush();
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

}

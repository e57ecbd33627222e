/*
 * Writes one DLPFileAuditDetails row per scanned file. The row joins the details that
 * Policy.getFileDetails derives from the file name with the caller's scan outcome and the time of
 * writing.
 */
package com.calvodex.fap.common.server.dlp;

import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

public class AuditHandler {
    
    /**
     * Builds a fresh DataObject for each call and stores it with a single update. Any failure is
     * printed and swallowed, so no exception reaches the caller. If the details lack a fileType,
     * the length check throws and no row is written.
     */
    public static void auditFileRecord(String filename, boolean isViolated, boolean isFileRead,String statusMessage){
        try{
            DataObject dataObj = CommonUtil.getPersistence().constructDataObject();
            HashMap<String, String> fileProps = Policy.getFileDetails(filename);
            Row auditRow = new Row("DLPFileAuditDetails");
            auditRow.set("FILE_NAME",fileProps.get("fileName"));
            String fileType = fileProps.get("fileType");
            // Types longer than 15 characters are replaced by a fixed label. For example, a
            // 20-character type is stored as Unknown Filetype.
            if(fileType.length()>15) {
                fileType = "Unknown Filetype";
            }
            auditRow.set("FILE_TYPE",fileType);
            auditRow.set("LOCATION",fileProps.get("sharePath"));
            auditRow.set("SERVER_NAME",fileProps.get("serverName"));
            // SCAN_TIME is the moment this row is built, not when the scan of the file began.
            auditRow.set("SCAN_TIME",new Timestamp(new Date().getTime()));
            auditRow.set("IS_VIOLATED",isViolated);
            auditRow.set("IS_FILE_READ", isFileRead);
            auditRow.set("STATUS_MESSAGE", statusMessage);
            dataObj.addRow(auditRow);
            CommonUtil.getPersistence().update(dataObj);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    
}

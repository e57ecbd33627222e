/*
 * Fetches the files of one share through ADHandler, queues each file created no later than the
 * moment this listener was built, and records the newest queued creation time per share in
 * FAPServerFolderSyncStatus. The constructor reads the share properties and loads the stored sync
 * count and latest created file time for the share. doAction passes those values to
 * ADHandler.getFilesAndFolders together with this listener, and results come back through addRow:
 * one entry per file, then a completion entry. maxFileTime accumulates across the addRow calls,
 * and the completion entry persists it through updateRecentFileTime, which also increments the
 * stored count.
 */
package com.calvodex.fap.common.server.ntfs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;
import com.calvodex.fap.common.server.objects.ObjectListener;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.TimeUtil;

import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class FilesAndFolderListener extends ObjectListener
{

    private String sharePath = null;
    private String shareLocalPath = null;

    /**
     * Number of finished syncs stored for this share; 0 when no status row exists, which marks a
     * first run.
     */
    private long updateCount = 0L;
    /**
     * Stored latest creation time from the status row, handed unchanged to ADHandler.
     */
    private long lastFileCreatedTime = 0L;
    /**
     * Cut-off in Unix seconds; files created after construction are left for a later run.
     */
    private long recentEventTime = 0L;
    /**
     * Largest raw Creation Time queued in this run, kept in the incoming units rather than Unix
     * seconds.
     */
    private long maxFileTime = 0L;

    private String serverName = null;

    private static Logger reportLogger = Logger.getLogger("ReportLogger");

    private String domainName = null;// NO I18N
    private ArrayList clusterNodes = null;

    public FilesAndFolderListener(Properties shareProperites, FileUpdateTask fileUpdateTask)
    {
        //Getting Properties of the Share
        sharePath = shareProperites.getProperty("sharePath");// NO I18N
        shareLocalPath = shareProperites.getProperty("shareLocalPath");// NO I18N
        shareProperites.getProperty("tableName");// NO I18N

        serverName = shareProperites.getProperty("serverName");// NO I18N
        domainName = shareProperites.getProperty("domainName");//NO I18N

        // Yields {0, 0} when the share has no status row or the lookup fails.
        long[] updateTimes = getUpdateCount(sharePath);
        updateCount = updateTimes[0];
        lastFileCreatedTime = updateTimes[1];
        // Files created up to now, in Unix seconds, are queued; later ones wait for the next run.
        recentEventTime = System.currentTimeMillis() / 1000;

        reportLogger.log(Level.INFO, "Started Getting Files for  server [{0}], share [{1}]: ",new Object[] {serverName, sharePath});// No I18N
        reportLogger.log(Level.INFO, "FFL updateCount : " + updateCount);//No I18N
        reportLogger.log(Level.INFO, "FFL recentEventTime : " + recentEventTime);//No I18N
        reportLogger.log(Level.INFO, "FFL lastFileCreatedTime : " + lastFileCreatedTime);//No I18N
    }

    @Override
    protected void checkAttributeList(ArrayList attributeList) { }

    @Override
    protected void doAction(Long domainId, Long loginId, ArrayList attribs, NativeListener nl) throws Exception {
        attribs.remove("objectSID");
        attribs.remove("objectGUID");
        // The listener passes itself so each file entry and the final completion entry arrive in
        // addRow.
        ADHandler.getFilesAndFolders(domainId, sharePath, shareLocalPath, lastFileCreatedTime, updateCount, loginId, attribs, this);
    }

    @Override
    protected void doAction(JSONObject objRequest, NativeListener nl) throws Exception { }

    @Override
    public void addRow(Properties prop)
    {
        try
        {
            // Every value in the entry is a list and only its first element is read; "false" marks
            // a file entry, "true" the completion entry, and any other value is ignored.
            String isFinished = (String) ((ArrayList) prop.get("isCompleted")).get(0);

            if(isFinished.equalsIgnoreCase("false"))
            {
                long creationTime = Long.parseLong((String) ((ArrayList) prop.get("Creation Time")).get(0));

                // The raw Creation Time is converted to Unix seconds only for this comparison, so
                // a file created after the cut-off is neither queued nor counted in maxFileTime.
                if(TimeUtil.getUnixTimeFromFileTime(creationTime) <= recentEventTime )
                {
                    prop.setProperty("serverName", serverName);// NO I18N
                    if(domainName != null)
                    {
                        prop.setProperty("domainName", domainName);// NO I18N
                    }

                    ProcessCreatedFiles.getInstance().addToQueue(prop);

                    if(creationTime > maxFileTime)
                    {
                        maxFileTime = creationTime;
                    }

                }
            }
            else if(isFinished.equalsIgnoreCase("true"))// All Files from Share Have been processed
            {
                long maxFiletimeFirst = Long.parseLong((String) ((ArrayList) prop.get("MaxFileTime")).get(0));
                // On a first run the completion entry's MaxFileTime replaces the value gathered
                // from queued files; for example, queued files peaking at 100 with MaxFileTime 120
                // store 120.
                if(updateCount == 0)
                {
                    maxFileTime = maxFiletimeFirst;
                }
                // When nothing was queued and no first-run value applies, nothing is written and
                // the count stays unchanged.
                if(maxFileTime > 0)
                {
                    updateRecentFileTime(sharePath, maxFileTime);
                }
            }
        }
        catch(Exception ex)
        {
            // A missing key or non-numeric time ends up here; the entry is skipped and later
            // entries are still handled.
            ex.printStackTrace();
        }
    }

    /**
     * Expects a status row for the share; it increments the count read from that row, not the
     * field, and any failure is only printed.
     */
    public void updateRecentFileTime(String uncPath, long maxFiletime)
    {
        try
        {
            reportLogger.log(Level.INFO, "Updating Latest File Time"+maxFiletime);
            reportLogger.log(Level.INFO, "sharePath:" + sharePath);
            Criteria criteria = new Criteria(Column.getColumn("FAPServerFolderSyncStatus", "SHARE_NAME"), uncPath, QueryConstants.EQUAL);// NO I18N
            DataObject dataObject = CommonUtil.getPersistence().get("FAPServerFolderSyncStatus", criteria);// No I18N
            Row row = dataObject.getRow("FAPServerFolderSyncStatus");

            long updateCount = (Long) row.get("UPDATE_COUNT");
            row.set("LATEST_CREATED_FILE_TIME", maxFiletime);// NO I18N
            row.set("UPDATE_COUNT", (updateCount + 1));// no i18N
            dataObject.updateRow(row);

            CommonUtil.getPersistence().update(dataObject);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a two-element array: index 0 holds UPDATE_COUNT and index 1 holds
     * LATEST_CREATED_FILE_TIME, both 0 when there is no row or on error.
     */
    public long[] getUpdateCount(String sharePath)
    {
        long updateCount = 0;
        long lastFileCreatedTime = 0;
        try
        {
            Criteria criteria = new Criteria(Column.getColumn("FAPServerFolderSyncStatus", "SHARE_NAME"), sharePath, QueryConstants.EQUAL);// NO I18N
            DataObject dataObject = CommonUtil.getPersistence().get("FAPServerFolderSyncStatus", criteria);// No I18N

            if(!dataObject.isEmpty())
            {
                Row row = dataObject.getRow("FAPServerFolderSyncStatus");

                updateCount = (Long) row.get("UPDATE_COUNT");// No I18N
                lastFileCreatedTime = (Long) row.get("LATEST_CREATED_FILE_TIME");// no i18N
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        long[] updateTimes = new long[2];
        updateTimes[0] = updateCount;
        updateTimes[1] = lastFileCreatedTime;

        return updateTimes;
    }

}

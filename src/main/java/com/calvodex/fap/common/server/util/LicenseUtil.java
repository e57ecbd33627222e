/*
 * Answers license questions for the rest of the server by wrapping the Wield and Validation
 * licensing API and the SystemParams table. Module properties read through Wield are cached per
 * module in a shared static table, which updateLicenseFiles and resetValues discard so they are
 * reloaded after a license change. Edition checks build on getLicenseType, whose codes F, T and R
 * select the free, evaluation and registered branches. The data-discovery trial is timed from a
 * start time stored in SystemParams. upgradeLicense validates and installs a new license file,
 * then re-validates, clears the cache and reconciles file-server and data-discovery share mappings
 * against the new limits.
 */
package com.calvodex.fap.common.server.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.LUtil;
import com.adventnet.tools.prevalent.Validation;
import com.adventnet.tools.prevalent.Wield;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.admin.EventErrorAlert;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.mail.SendMailAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Utility class for Checking the License.
 */
public class LicenseUtil {

    /**
     * Holds the last value computed by getLicenseType; it is overwritten on every call and shared
     * by all threads.
     */
    private static String licenseType = "";
    /**
     * Caches Wield module properties keyed by module name. getLicenseProperty fills it lazily, and
     * resetValues replaces it with an empty table.
     */
    private static Hashtable<String, Properties> licenseProp = new Hashtable<>();
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static Logger logger = Logger.getLogger("ReportLogger");
    /**
     * Module name and property key that the data-discovery checks use to read the licensed server
     * count.
     */
    private static final String RISK_ASSESSMENT_MODULE  = "DataDiscovery";
    private static final String NO_OF_SERVERS = "NumberOfServers";

    /**
     * Re-validates the license files through the Validation API and clears the cached module properties.
     */
    public static synchronized void updateLicenseFiles(){
        // Re-validates the license files in the lib directory under the server.home system
        // property. The cache is cleared afterwards so later getLicenseProperty calls read the
        // re-validated module properties.
        Wield.getInstance().validateInvoke("CalvoDex FileAudit Plus", System.getProperty("server.home"), false, "lib", true);
        resetValues();
    }

    /**
     * Method used to get the license type of the Code Word.
     *
     * @return String  type of the Code word, "F" when it cannot be determined.
     */
    public static String getLicenseType() {
        try {
            Wield wield = Wield.getInstance();
            // A null or empty user type from Wield, or any exception, is reported as "F", so
            // callers treat an unreadable license as the free edition.
            licenseType = wield.getUserType();
            if (licenseType == null || licenseType.equals("")) {
                licenseType = "F";
            }
        } catch (Exception e) {
            e.printStackTrace();
            licenseType = "F";
        }
        return licenseType;
    }

    /**
     * Method used to get the Code Word Type.
     *
     * @return String Code Word Type
     */
    public static String getLicenseTypeString() {
        Wield wield = Wield.getInstance();
        String licensType = wield.getLicenseTypeString();
        return licensType;
    }

    /**
     * Method used to get the user type of the license.
     *
     * @return String license user type
     */
    public static String getUserType() {
        return Wield.getInstance().getUserType();
    }

    /**
     * Method used to get the Product Name.
     *
     * @return String productName
     */
    public static String getProductName() {
        return "CalvoDex DataSecurity Plus";
    }

    /**
     * Method used to get the Company Name.
     *
     * @return String Company name
     */
    public static String getCompanyName() {
        return Wield.getInstance().getCompanyName();
    }

    /**
     * Method used to get the Register Name.
     *
     * @return String Company Name
     */
    public static String getLicensedTo() {
        return Wield.getInstance().getCompanyName();
    }

    /**
     * Method used to get the Evaluation Expiry Date.
     *
     * @return Evaluation Expiry Date
     */
    public static String getEvaluationExpiryDate() {
        return Wield.getInstance().getEvaluationExpiryDate();
    }

    /**
     * Method used to get the remaining days of the license.
     *
     * @return Expiry Days when 20 or fewer remain, otherwise 0
     */
    public static long getExpiryDays() {
        // The "never" check comes first, so licenses without an end date report 0, which
        // sendLicenseExpiryAlert reads as no warning.
        if (getEvaluationExpiryDate().equalsIgnoreCase("never")) {
            return 0l;
        }
        long days = Wield.getInstance().getEvaluationDays();
        // Only the last 20 days are reported: 12 remaining days returns 12, while 45 returns 0.
        if (days <= 20) {
            return days;
        }
        return 0l;
    }

    /**
     * Method used to get License property
     * @param module license module name
     * @param property property name within the module
     * @return property value, or null if not present
     */
    public static synchronized String getLicenseProperty(String module, String property) {
        String val = null;
        Properties moduleProp = null;
        // On a cache miss, updateLicenseFiles re-validates and empties the whole cache before this
        // module is loaded, so one miss also drops other modules' entries. A module absent from
        // the license is never cached, so each call for it repeats the re-validation and returns
        // null.
        if (licenseProp.get(module) == null) {
            Wield wield = Wield.getInstance();
            if (wield == null) {
                logger.info("License API not Initialized");
                return null;
            }
            updateLicenseFiles();
            if (wield.isModulePresent(module)) {
                moduleProp = wield.getModuleProperties(module);
                licenseProp.put(module, moduleProp);
            }
        } else {
            moduleProp = licenseProp.get(module);
        }
        // moduleProp stays null for an absent module, so the lookup is skipped and null is
        // returned.
        if (moduleProp != null) {
            val = moduleProp.getProperty(property);
        }
        return val;
    }

    /**
     * reset the values for the new license information
     */
    public static void resetValues() {
        // Assigns a new table instead of clearing the old one; a caller still iterating the old
        // table is unaffected.
        licenseProp = new Hashtable<>();
    }

    /**
     * checks if it is a Professional Edition
     *
     * @return true/false
     */
    public static boolean isProfEdn() {
        // Any type string other than "Standard" counts as professional. A Standard license counts
        // as professional only during the 30-day professional evaluation checked by
        // isProfEvalPeriod.
        return getLicenseTypeString().equalsIgnoreCase("Standard") ? isProfEvalPeriod() : true;
    }

    /**
     * method return true if Professional evaluation period is under 30 days.
     *
     * @return
     */
    public static boolean isProfEvalPeriod() {
        boolean isProfEval = false;
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("SystemParams"));
            Criteria criteria = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "ProfEvalPeriod", QueryConstants.EQUAL);
            query.setCriteria(criteria);
            query.addSelectColumn(Column.getColumn("SystemParams", "*"));
            DataObject dataObj = CommonUtil.getPersistence().get(query);
            if (!dataObj.isEmpty()) {
                Row row = dataObj.getRow("SystemParams");
                // PARAM_VALUE holds the evaluation start as epoch seconds and is compared with the
                // current time in seconds. The window is 86400*30 = 2,592,000 seconds, so a start
                // 29 days ago gives true and one 31 days ago gives false. A missing row or a
                // database error gives false.
                Long startingTime = Long.parseLong((String) row.get("PARAM_VALUE"));
                Long timeDiff = ((System.currentTimeMillis() / 1000) - startingTime);
                if (timeDiff < (86400 * 30)) {
                    isProfEval = true;
                }
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
        return isProfEval;
    }

    /**
     * Send mail alert to the configured users when using the free edition or when a registered license is about to expire.
     *
     * @throws Exception
     */

    public static void sendLicenseExpiryAlert() throws Exception {
        String message = "";
        // The free edition always gets the free-edition message. A registered license gets a
        // message only while getExpiryDays is positive, that is within its last 20 days. An
        // evaluation license (T) gets none.
        if (getLicenseType().equals("F")) {
            message = RB.getString("adap.MSHandler.You_are_using_a_free");
        } else if (getLicenseType().equals("R")){
            if (getExpiryDays() > 0) {
                message = RB.handleGetObject("adap.license_page.upgrade_license.license_content.subscription_expires_in",
                    new String[]{Long.toString(getExpiryDays())});
            }
        }
        // An empty message means there is nothing to send.
        if (!message.equals("")) {
            HashMap sendMailMap = new HashMap();
            DataObject dObj = EventErrorAlert.getDataObj();
            if (!dObj.isEmpty()) {
                Row row = dObj.getRow("SystemParams");
                // Recipients come as a comma-separated list from the SystemParams row returned by
                // EventErrorAlert. The literal value "no" turns the alert off.
                String toAddress = (String) row.get("PARAM_VALUE");
                if (!toAddress.equals("no")) {
                    sendMailMap.put("toAddress", toAddress.split(","));
                    sendMailMap.put("subject", RB.getString("adap.LicenseUtil.LicenseExpiryAlert"));//subject of the mail
                    sendMailMap.put("message", message);
                    SendMailAPI.getInstance().sendMail(sendMailMap);
                }
            }
        }
    }

    /**
     * Method used to get License Information and returns the information in a HashMap
     *
     * @return HashMap License Information
     */
    public static HashMap getLicenseInfo() {
        HashMap licenseDetails = new HashMap();
        try {
            // "Unknown" remains for any type code other than F, T or R.
            String licenseTypeString = "Unknown";
            if (getLicenseType().equalsIgnoreCase("F")) {
                licenseTypeString = "Free Edition";
            } else if (getLicenseType().equalsIgnoreCase("T")) {
                if (isProfEdn()) {
                    licenseTypeString = "Evaluation - Professional Edition";
                } else {
                    licenseTypeString = "Evaluation - Standard Edition";
                }
            } else if (getLicenseType().equalsIgnoreCase("R")) {
                if (isProfEdn()) {
                    licenseTypeString = "Registered - Professional Edition";
                } else {
                    licenseTypeString = "Registered - Standard Edition";
                }
            }
            // These are filled even for the free edition. A value is null when its module property
            // is absent.
            licenseDetails.put("noOfFileServers", getLicenseProperty("FileServer", "NumberOfFileServers"));
            licenseDetails.put("noOfFileServersForDataDiscovery", getDataDiscoveryServersCount());
            licenseDetails.put("licenseType", licenseTypeString);
            licenseDetails.put("licensedTo", getCompanyName());
            licenseDetails.put("productName", getProductName());
            licenseDetails.put("productVersion", CommonUtil.getProductVersion());
            licenseDetails.put("buildNumber", CommonUtil.getBuildNumber());

            // The free edition shows "-" instead of asking Wield for an expiry date.
            if (getLicenseType().equalsIgnoreCase("F")) {
                licenseDetails.put("expiryDate", "-");
            } else {
                licenseDetails.put("expiryDate", getEvaluationExpiryDate());
            }
            // This is 0 unless the license is within its last 20 days, as in getExpiryDays.
            licenseDetails.put("licenseExpiryDays", getExpiryDays());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return licenseDetails;
    }

    /**
     * Method used to Upgrade the existing License
     *
     * @param request
     * @param licensePath
     * @return upgradestatus of the license as boolean(True/False)
     */
    public static synchronized boolean upgradeLicense(HttpServletRequest request, String licensePath) {
        boolean upgradestatus = false;
        String productHomeDir = System.getProperty("server.dir");
        String upgradestatusmsg = "";
        try {
            // The new license is validated against the license directory under the server.dir
            // system property.
            String existing_license_dir = productHomeDir + File.separator;
            LUtil.setLicenseDir("lib");
            CMDClass cmd = new CMDClass();
            boolean success = false;
            Wield.getInstance();
            Validation valid = Validation.getInstance();
            // Only the first user listed in the uploaded license file is validated.
            String user = (String) (String) cmd.getUserList(licensePath).elementAt(0);
            success = valid.doValidation(existing_license_dir, user, licensePath, false);
            if (success) {
                // Order matters. The file must be copied before updateLicenseFiles re-validates.
                // The cache must be reset before the file-server and data-discovery updates,
                // because those read NumberOfFileServers through getLicenseProperty.
                valid.copyLicenseFile(existing_license_dir, licensePath);
                updateLicenseFiles();
                resetValues();
				FileServerHandler.updateFileServerLicense();
                updateDataDiscoveryServerLicense();
                // Stores the new user type in the caller's session so the current session sees the
                // upgrade.
                request.getSession().setAttribute("licenseType", Validation.getInstance().getUserType());
                upgradestatus = true;
            } else {
                // On failed validation the existing files are re-validated so Wield keeps
                // reporting the installed license. The method returns false, as it does for any
                // exception.
                updateLicenseFiles();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return upgradestatus;
    }
	/**
	 * Returns true only for type "F", which includes the fallback used when the license cannot be
	 * read.
	 */
	public static boolean isFreeEdition(){
		if(LicenseUtil.getLicenseType().equalsIgnoreCase("F")){
                return true;
		}
		return false;
	}

    public static boolean isTrialEdition(){
       if(LicenseUtil.getLicenseType().equalsIgnoreCase("T")){
                return true;
        }
        return false;
    }

    /**
     * A trial edition is always allowed. Without a DataDiscovery server count, a registered
     * license is allowed only within its 30-day data-discovery trial. With a count, any value that
     * parses as an integer, "0" included, allows it, and a non-numeric value denies it.
     */
    public static synchronized boolean isRiskAssessmentAllowed() {
        if (isTrialEdition()) {
            return true;
        }

        String noOfServersStr = getLicenseProperty(RISK_ASSESSMENT_MODULE, NO_OF_SERVERS);

        if (noOfServersStr == null) {
            if (LicenseUtil.getLicenseType().equalsIgnoreCase("R")){
                return isDataDiscoveryTrialLicense();
            }
            return false;
        } else {
            try {
                Integer noOfServers = Integer.parseInt(noOfServersStr);
                return !(noOfServers == null);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns the days left in the data-discovery trial, computed only for registered licenses
     * without a DataDiscovery count. Remaining days are 30 minus the whole days elapsed: a start
     * 907,200 seconds (10.5 days) ago gives 30 - 10 = 20. Null is returned when the case does not
     * apply, the start row is missing, 30 days have passed or a database error occurs.
     */
    public static Integer getDataDiscoveryTrialExpiryDate() {
        Integer expiryDay = null;
        try {
            String noOfServersStr = getLicenseProperty(RISK_ASSESSMENT_MODULE, NO_OF_SERVERS);
            if (noOfServersStr == null && LicenseUtil.getLicenseType().equalsIgnoreCase("R")) {
                SelectQuery query = new SelectQueryImpl(Table.getTable("SystemParams"));
                Criteria criteria = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "DataDiscoveryStartTime", QueryConstants.EQUAL);
                query.setCriteria(criteria);
                query.addSelectColumn(Column.getColumn("SystemParams", "*"));
                DataObject dataObj = CommonUtil.getPersistence().get(query);
                if (!dataObj.isEmpty()) {
                    Row row = dataObj.getRow("SystemParams");
                    Long startingTime = Long.parseLong((String) row.get("PARAM_VALUE"));
                    Long timeDiff = ((System.currentTimeMillis() / 1000) - startingTime);
                    if (timeDiff < (86400 * 30)) {
                        expiryDay = new Integer((int) (30 - (timeDiff / 86400)));
                    }
                }
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
        return expiryDay;
    }

    /**
     * A trial edition gets a fixed 2 servers. A registered license without a count gets 2 during
     * the data-discovery trial and 0 otherwise. A licensed count is parsed, and a non-numeric
     * value gives 0.
     */
    public static synchronized Integer getDataDiscoveryServersCount() {
        if (isTrialEdition()) {
            return 2;
        }

        Integer serversCount = 0;

        String noOfServersStr = getLicenseProperty(RISK_ASSESSMENT_MODULE, NO_OF_SERVERS);

        if (noOfServersStr == null) {
            if (LicenseUtil.getLicenseType().equalsIgnoreCase("R")) {
                return isDataDiscoveryTrialLicense() ? 2 : serversCount;
            }
            return serversCount;
        } else {
            try {
                Integer noOfServers = Integer.parseInt(noOfServersStr);
                return noOfServers == null ? serversCount : noOfServers;
            } catch (Exception e) {
                e.printStackTrace();
                return serversCount;
            }
        }
    }

    /**
     * Uses the same 30-day window as isProfEvalPeriod but is keyed on DataDiscoveryStartTime; a
     * missing row gives false.
     */
    public static boolean isDataDiscoveryTrialLicense() {
        boolean isTrial = false;
        try {
            SelectQuery query = new SelectQueryImpl(Table.getTable("SystemParams"));
            Criteria criteria = new Criteria(Column.getColumn("SystemParams", "PARAM_NAME"), "DataDiscoveryStartTime", QueryConstants.EQUAL);
            query.setCriteria(criteria);
            query.addSelectColumn(Column.getColumn("SystemParams", "*"));
            DataObject dataObj = CommonUtil.getPersistence().get(query);
            if (!dataObj.isEmpty()) {
                Row row = dataObj.getRow("SystemParams");
                Long startingTime = Long.parseLong((String) row.get("PARAM_VALUE"));
                Long timeDiff = ((System.currentTimeMillis() / 1000) - startingTime);
                if (timeDiff < (86400 * 30)) {
                    isTrial = true;
                }
            }
        } catch (DataAccessException ex) {
            ex.printStackTrace();
        }
        return isTrial;
    }

    /**
     * Brings the DLP schedules in line with the current license. It returns true in every case,
     * and exceptions are only printed.
     */
    public static boolean updateDataDiscoveryServerLicense() {
        try{
            // For the free edition, every DLPSchedule row is disabled and saved in one update.
            if(isFreeEdition()){
                DataObject dataObj = CommonUtil.getPersistence().get("DLPSchedule", (Criteria)null);
                Iterator iter = dataObj.getRows("DLPSchedule");
                while(iter.hasNext()){
                    Row row = (Row) iter.next();
                    row.set("IS_ENABLED", false);
                    dataObj.updateRow(row);
                }
                CommonUtil.getPersistence().update(dataObj);
            } else {
                String noOfServers = LicenseUtil.getLicenseProperty("FileServer", "NumberOfFileServers");
                // The FileServer count limits distinct host computers, not mappings. A missing or
                // non-numeric value throws here, before anything is saved.
                int licenseCount = Integer.parseInt(noOfServers);

                Table baseTable = (Table.getTable("DLPScheduleToShareMapping"));
                SelectQuery sQuery = new SelectQueryImpl(baseTable);
                Table joinTable = (Table.getTable("FAPShareGeneralDetails"));
                // The inner join loads each mapping's share into the same DataObject, so
                // HOST_COMPUTER can be looked up below without further queries.
                sQuery.addJoin(new Join(baseTable, joinTable, new String[]{"SHARE_ID"}, new String[]{"SHARE_ID"}, Join.INNER_JOIN));
                sQuery.addSelectColumn(Column.getColumn(null, "*"));

                ArrayList<String> obtainingServerList = new ArrayList<String>();
                DataObject dataObj = CommonUtil.getPersistence().get(sQuery);
                Criteria crit = new Criteria(Column.getColumn("DLPScheduleToShareMapping", "IS_DISABLED"), false, QueryConstants.EQUAL);
                Iterator iter = dataObj.getRows("DLPScheduleToShareMapping",crit);
                // disable enabled mappings once the licensed number of servers is reached
                while(iter.hasNext()){
                    Row row = (Row) iter.next();
                    Long shareId = (Long) row.get("SHARE_ID");
                    Boolean isDisabled = (Boolean) row.get("IS_DISABLED");
                    Row shareRow = dataObj.getRow("FAPShareGeneralDetails",new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), shareId, QueryConstants.EQUAL));
                    String hostComputer = (String) shareRow.get("HOST_COMPUTER");
                    // Enabled mappings are walked in the order returned. Once the list of counted
                    // hosts has reached licenseCount, the current mapping is disabled, and its
                    // host is still recorded afterwards. Example: with limit 2 and enabled
                    // mappings on hosts A, B and C, A and B are counted, C's mapping is disabled,
                    // and the list ends with three hosts.
                    if(licenseCount <= obtainingServerList.size()){
                        row.set("IS_DISABLED", true);
                        dataObj.updateRow(row);
                    }
                    if(!obtainingServerList.contains(hostComputer)){
                        obtainingServerList.add(hostComputer);
                    }
                }
                    // re-enable disabled mappings while licensed servers remain
                    if(licenseCount > obtainingServerList.size()){
                        Criteria disableCrit = new Criteria(Column.getColumn("DLPScheduleToShareMapping", "IS_DISABLED"), true, QueryConstants.EQUAL);
                        iter = dataObj.getRows("DLPScheduleToShareMapping",disableCrit);
                        while(iter.hasNext()){
                            Row row = (Row) iter.next();
                            Long shareId = (Long) row.get("SHARE_ID");
                            Row shareRow = dataObj.getRow("FAPShareGeneralDetails",new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), shareId, QueryConstants.EQUAL));
                            String hostComputer = (String) shareRow.get("HOST_COMPUTER");
                            if(!obtainingServerList.contains(hostComputer)){
                                if(licenseCount > obtainingServerList.size()){
                                    obtainingServerList.add(hostComputer);
                                    row.set("IS_DISABLED", false);
                                    dataObj.updateRow(row);
                                }
                            } else {
                                row.set("IS_DISABLED", false);
                                dataObj.updateRow(row);
                            }
                         }
                    }
                // All changes from both passes are saved in a single update.
                CommonUtil.getPersistence().update(dataObj);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return true;
    }
}

/*
 * Loads file-audit filter settings from persistence tables into static lists once, on the first
 * getInstance call, and rebuilds them after every save. The constructor runs
 * setIgnorableFileTypes, then setExcludeList, then setFileKeys; setExcludeList copies the
 * ignorable patterns into the file-type list, so it must run after them. The save methods each
 * delete the old rows, insert the new ones and reload the cached lists. getNativeFilterString and
 * constructExcludeString turn the stored rows into bracketed filter strings and per-event rule and
 * operator tables. All state is static, so every caller shares the same lists, and the getters
 * return those live lists, not copies.
 */
package com.calvodex.fap.common.server.ntfs;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class ExcludeFilesHandler {
    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
    private static final Logger EVENTLOGGER = Logger.getLogger("EventLogger");
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built instance.
     */
    private static volatile ExcludeFilesHandler filesHandler = null;
    /**
     * Raw wildcard patterns from AUDIgnorableFileFilter; excludeFilePattern holds their compiled
     * forms in the same order.
     */
    private static ArrayList<String> ignorableFileList = null;
    private static ArrayList<Pattern> excludeFilePattern = null;
    private static ArrayList<String> excludeFileTypeList = null;
    private static ArrayList<String> excludeProcessList = null;
    /**
     * keyName and keyValue are parallel: index i in both comes from the same AUDFileFilterKeys
     * row. Other methods treat index 0 as the file-type key and index 2 as the user key.
     */
    private static ArrayList<String> keyName = null;
    private static ArrayList<String> keyValue = null;
    /**
     * domainList, domainUserList and userInfo are filled only by setUserList and stay null until
     * it runs.
     */
    private static ArrayList<String> domainList = null;
    private static ArrayList<String> excludeUserList = null;
    private static HashMap domainUserList;
    private static HashMap userInfo;

    /**
     * The first call runs the constructor, which reads three tables. The second null check inside
     * the lock stops two threads that both passed the first check from building two instances.
     */
    public static ExcludeFilesHandler getInstance() {
        if (filesHandler == null)
            synchronized (ExcludeFilesHandler.class) {
                if (filesHandler == null)
                    filesHandler = new ExcludeFilesHandler();
            }
        return filesHandler;
    }

    /**
     * The order matters: setExcludeList loops over ignorableFileList, so if setIgnorableFileTypes
     * had not run first, that loop would hit a null list and the ignorable patterns would never
     * reach the file-type list.
     */
    private ExcludeFilesHandler() {
        setIgnorableFileTypes();
        setExcludeList();
        setFileKeys();
    }

    /**
     * Both lists are replaced before the query runs, so a failure leaves them holding only the
     * rows read before it, or nothing at all.
     */
    private void setFileKeys() {
        keyName = new ArrayList<String>();
        keyValue = new ArrayList<String>();
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("AUDFileFilterKeys", (Row) null);
            Iterator iterator = dataObject.getRows("AUDFileFilterKeys");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String name = (String) row.get("KEY_NAME");
                String rbvalue = (String) row.get("KEY_VALUE");
                String value = "";
                // KEY_VALUE holds comma-separated resource keys. Each key is trimmed, translated
                // through the bundle and wrapped in brackets, so "a, b" becomes "[A][B]", where A
                // and B are the translated texts.
                StringTokenizer stringTokenizer = new StringTokenizer(rbvalue, ",");
                while (stringTokenizer.hasMoreTokens()) {
                    String temp = stringTokenizer.nextToken().trim();
                    temp = RB.getString(temp);
                    value = value + "[" + temp + "]";
                }
                // The name and its bracketed value are added together so that the two lists keep
                // the same indexes.
                keyName.add(name);
                keyValue.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getIgnorableFileList() {
        return ignorableFileList;
    }

    public static ArrayList<String> getExcludeFileTypeList() {
        return excludeFileTypeList;
    }

    public static ArrayList<String> getExcludeProcessList() {
        return excludeProcessList;
    }

    public static ArrayList<Pattern> getExcludeFilePattern() {
        return excludeFilePattern;
    }

    public static ArrayList<String> getKeyList() {
        return keyName;
    }

    public static ArrayList<String> getDomainList() {
        return domainList;
    }

    public static HashMap getDomainUserList() {
        return domainUserList;
    }

    public static HashMap getUserInfo() {
        return userInfo;
    }

    public static ArrayList<String> getExcludeUserList() {
        return excludeUserList;
    }

    /**
     * Builds into local lists and assigns them only after the try, so even when a read fails the
     * fields get fresh lists, possibly partial, and never keep the old contents.
     */
    private void setIgnorableFileTypes() {
        ArrayList<String> fileList = new ArrayList<String>();
        ArrayList<Pattern> patternList = new ArrayList<Pattern>();
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("AUDIgnorableFileFilter", (Row) null);
            Iterator iterator = dataObject.getRows("AUDIgnorableFileFilter");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String filePattern = (String) row.get("PATTERN");
                fileList.add(filePattern);
                // Only "*" is rewritten as a wildcard, and the pattern is lowercased so it lines
                // up with the lowercased file name. For example, "Temp*" matches any name
                // starting with "temp".
                String fileRegexPattern = toFileRegex(filePattern.toLowerCase());
                patternList.add(Pattern.compile(fileRegexPattern));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ignorableFileList = fileList;
        excludeFilePattern = patternList;
    }

    /**
     * Splitting with limit -1 keeps empty leading and trailing parts, so "*.tmp" gives "" and
     * ".tmp", which become an empty quote, ".*", then the quoted ".tmp". Quoting each part makes
     * characters such as "." and "$" match literally, so "*" is the only wildcard.
     */
    private static String toFileRegex(String filePattern) {
        StringBuilder regex = new StringBuilder();
        String[] parts = filePattern.split("\\*", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                regex.append(".*");
            regex.append(Pattern.quote(parts[i]));
        }
        return regex.toString();
    }

    /**
     * Each row is sorted by EXCLUDE_TYPE, compared without case: "File Type" goes to file types,
     * "Process Name" goes to processes, and every other type goes to users. Afterwards every
     * ignorable pattern is appended to the file-type list, so that list holds both sources.
     */
    private void setExcludeList() {
        excludeFileTypeList = new ArrayList<String>();
        excludeProcessList = new ArrayList<String>();
        excludeUserList = new ArrayList<String>();
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("AUDExcludeFileFilter", (Row) null);
            Iterator iterator = dataObject.getRows("AUDExcludeFileFilter");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String excludeType = (String) row.get("EXCLUDE_TYPE");
                String value = (String) row.get("EXCLUDE_VALUE");
                if (excludeType.equalsIgnoreCase("File Type")) {
                    excludeFileTypeList.add(value);
                } else if (excludeType.equalsIgnoreCase("Process Name")) {
                    excludeProcessList.add(value);
                } else {
                    excludeUserList.add(value);
                }

            }
            // If ignorableFileList is null, this loop throws and the catch below leaves the
            // file-type list with only the database rows.
            for (int i = 0; i < ignorableFileList.size(); i++) {
                excludeFileTypeList.add(ignorableFileList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces every stored ignorable pattern with the given list, which shadows the static field
     * of the same name. If the delete fails, nothing is inserted, but the cache is still reloaded
     * from whatever the table now holds.
     */
    public void saveIgnorableFileTypes(ArrayList<String> ignorableFileList) {
        try {
            if (deleteIgnorableFileTypes()) {
                DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
                for (String string : ignorableFileList) {
                    Row row = new Row("AUDIgnorableFileFilter");
                    row.set("PATTERN", string);
                    dataObject.addRow(row);
                }
                CommonUtil.getPersistence().add(dataObject);
            }
            setIgnorableFileTypes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the delete call completes without throwing; callers insert new rows
     * only in that case.
     */
    private boolean deleteIgnorableFileTypes() {
        boolean flag = false;
        try {
            // removes every row whose id is not null
            CommonUtil.getPersistenceLite().delete(new Criteria(Column.getColumn("AUDIgnorableFileFilter", "FILE_FILTER_ID"), null, QueryConstants.NOT_EQUAL));
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Only the name after the last backslash is tested; with no backslash, lastIndexOf gives -1
     * and the whole lowercased string is used. For "C:\Logs\Temp1.log", "temp1.log" is tested.
     * matches() needs the whole name to fit, and the method returns false when no pattern fits or
     * the list is empty.
     */
    public boolean isPatternMatches(String absoluteName) {
        boolean isPatternMatched = false;
        String fileAbsoluteName = absoluteName.toLowerCase();
        int slashIndex = fileAbsoluteName.lastIndexOf("\\");
        CharSequence fileName = fileAbsoluteName.subSequence(slashIndex + 1, fileAbsoluteName.length());
        for (Pattern pattern : excludeFilePattern) {
            if (pattern.matcher(fileName).matches()) {
                return true;
            }
        }
        return isPatternMatched;
    }

    /**
     * For the file-type key (keyName index 0), entries that do not start with "*." are treated as
     * name patterns and saved to the ignorable table, while "*.ext" entries go to
     * AUDExcludeFileFilter. For example, "*.tmp, ~$*" stores "*.tmp" as an exclude row and "~$*"
     * as an ignorable pattern. For any other type, every entry goes to the exclude table.
     */
    public void saveExcludeList(String excludeType, String excludeList) {
        ArrayList<String> ignorableList = new ArrayList<String>();
        ArrayList<String> ignorableListJava = new ArrayList<String>();
        // StringTokenizer skips empty fields between commas, but a field holding only spaces is
        // trimmed to "" and is still stored.
        StringTokenizer stringTokenizer = new StringTokenizer(excludeList, ",");
        while (stringTokenizer.hasMoreTokens()) {
            String fileType = stringTokenizer.nextToken().trim();
            // keyName.get(0) is called outside the try, so if no filter keys were loaded, an
            // IndexOutOfBoundsException reaches the caller.
            if (excludeType.equals(keyName.get(0)) && !(fileType.startsWith("*."))) {
                ignorableListJava.add(fileType);
            } else {
                ignorableList.add(fileType);
            }
        }
        // Saving the file-type key always replaces the whole ignorable table, even with an empty
        // list, so omitting a name pattern here removes it.
        if (excludeType.equals(keyName.get(0))) {
            saveIgnorableFileTypes(ignorableListJava);
        }
        try {
            if (deleteExcludeList(excludeType)) {
                DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
                for (String string : ignorableList) {
                    Row row = new Row("AUDExcludeFileFilter");
                    row.set("EXCLUDE_VALUE", string);
                    row.set("EXCLUDE_TYPE", excludeType);
                    dataObject.addRow(row);
                }
                CommonUtil.getPersistence().add(dataObject);
            }
            setExcludeList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of this exclude type, whatever its domain, before saveExcludeList inserts
     * the new set.
     */
    private boolean deleteExcludeList(String excludeType) {
        boolean flag = false;
        try {
            CommonUtil.getPersistenceLite().delete(new Criteria(Column.getColumn("AUDExcludeFileFilter", "EXCLUDE_TYPE"), excludeType, QueryConstants.EQUAL));
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns keyName.size()+1 strings. Slot 0 joins all key values, then adds "[n]" for each
     * event number of type 2, 6 or 8 in AUDEventID. Slot i+1 starts with keyValue(i) and adds one
     * bracketed value for each stored exclude row of keyName(i). A failure in the first try leaves
     * slot 0 partly built; a failure in the second leaves the later slots null.
     */
    public String[] getNativeFilterString(Long domainId) {
        int keyLength = keyName.size() + 1;
        String[] filter = new String[keyLength];
        try {
            filter[0] = "";
            for (int i = 0; i < keyLength - 1; i++) {
                filter[0] = filter[0] + keyValue.get(i);
            }
            Integer[] eventTypes = {2, 6, 8};
            Column col = Column.getColumn("AUDEventID", "EVENT_TYPE");
            Criteria criteria = new Criteria(col, eventTypes, QueryConstants.IN);
            DataObject filterDO = CommonUtil.getPersistence().get("AUDEventID", criteria);
            Iterator iterator = filterDO.getRows("AUDEventID");
            while (iterator.hasNext()) {

                Row row = (Row) iterator.next();
                String value = "[" + row.get("EVENT_NUMBER").toString() + "]";
                filter[0] = filter[0] + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String value = " ";
        try {
            for (int i = 0; i < keyLength - 1; i++) {
                filter[i + 1] = keyValue.get(i);
                // Index 2 is the user key: its rows are narrowed to this DOMAIN_ID, and each
                // EXCLUDE_VALUE is looked up as a user GUID instead of being copied as it is.
                if (i == 2) {
                    Column col = Column.getColumn("AUDExcludeFileFilter", "EXCLUDE_TYPE");
                    Criteria criteria = new Criteria(col, keyName.get(i), QueryConstants.EQUAL);
                    criteria = criteria.and(Column.getColumn("AUDExcludeFileFilter", "DOMAIN_ID"), domainId, 0);
                    DataObject filterDO = CommonUtil.getPersistence().get("AUDExcludeFileFilter", criteria);
                    Iterator iterator = filterDO.getRows("AUDExcludeFileFilter");

                    while (iterator.hasNext()) {
                        Row row = (Row) iterator.next();
                        String guid = (String) row.get("EXCLUDE_VALUE");
                        row = DirectoryObjectAPI.getInstance().getObjectRow(domainId, guid, "user");
                        // A GUID that no longer resolves to a user is deleted from the table for
                        // this domain and skipped, so the stored list shrinks as users disappear.
                        if (row == null) {
                            try {
                                Criteria cri = new Criteria(Column.getColumn("AUDExcludeFileFilter", "EXCLUDE_VALUE"), guid, QueryConstants.EQUAL);
                                cri = cri.and(new Criteria(Column.getColumn("AUDExcludeFileFilter", "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
                                CommonUtil.getPersistenceLite().delete(cri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        value = (String) row.get("LOGON_NAME");
                        // A value of "-" marks an empty name and adds nothing. A user with
                        // LOGON_NAME "jdoe", SAM name "jd" and domain "CORP" adds
                        // "[jdoe][jd][CORP\jd]".
                        if (!value.equals("-")) {
                            filter[i + 1] = filter[i + 1] + "[" + value + "]";
                        }
                        value = (String) row.get("SAM_ACCOUNT_NAME");
                        if (!value.equals("-")) {
                            filter[i + 1] = filter[i + 1] + "[" + value + "]";
                            value = (String) row.get("DOMAIN_NAME") + "\\" + (String) row.get("SAM_ACCOUNT_NAME");
                            filter[i + 1] = filter[i + 1] + "[" + value + "]";
                        }
                    }
                }
                else {
                    Column col = Column.getColumn("AUDExcludeFileFilter", "EXCLUDE_TYPE");
                    Criteria criteria = new Criteria(col, keyName.get(i), QueryConstants.EQUAL);
                    DataObject filterDO = CommonUtil.getPersistence().get("AUDExcludeFileFilter", criteria);
                    Iterator iterator = filterDO.getRows("AUDExcludeFileFilter");
                    while (iterator.hasNext()) {
                        Row row = (Row) iterator.next();
                        // For every other key, each stored value is appended in brackets; with
                        // keyValue "[K]" and rows "x.exe" and "y.exe", the slot becomes
                        // "[K][x.exe][y.exe]".
                        value = "[" + (String) row.get("EXCLUDE_VALUE") + "]";
                        filter[i + 1] = filter[i + 1] + value;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return filter;
    }

    /**
     * Static and independent of the singleton. It replaces all three user fields with new, empty
     * containers, then refills domainList from ADSDomainConfiguration. domainUserList maps each
     * domain name to its GUID list, and userInfo maps a GUID to a name.
     */
    public static void setUserList() {
        domainUserList = new HashMap();
        userInfo = new HashMap();
        domainList = new ArrayList<String>();
        try {
            DataObject dataObject = CommonUtil.getPersistence().get("ADSDomainConfiguration", (Row) null);
            Iterator iterator = dataObject.getRows("ADSDomainConfiguration");
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                String name = (String) row.get("DOMAIN_NAME");
                domainList.add(name);
            }
            for (int i = 0; i < domainList.size(); i++) {
                // The naming context is fetched for each domain, but its return value is not kept.
                DomainDetailsAPI.getDefaultNamingContext(domainList.get(i));

                String searchStr = null;
                ArrayList rowsList = new ArrayList();
                ArrayList<String> guidList = new ArrayList<String>();

                for (Object object : rowsList) {
                    HashMap userDetails = (HashMap) object;
                    String name = (String) userDetails.get("NAME");
                    String guid = (String) userDetails.get("OBJECT_GUID");
                    guidList.add(guid);
                    userInfo.put(guid, name);
                }
                domainUserList.put(domainList.get(i), guidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The literal "undefined" from the caller means that no users were chosen: all rows for the
     * domain are deleted and nothing is inserted. Otherwise each comma-separated value becomes one
     * row of the given type, tagged with domainName, so "g1, g2" stores two rows.
     */
    public void saveExcludeUserList(String excludeType, String excludeList, String domainName) {
        if (!excludeList.equals("undefined")) {
            ArrayList<String> ignorableList = new ArrayList<String>();
            StringTokenizer stringTokenizer = new StringTokenizer(excludeList, ",");

            while (stringTokenizer.hasMoreTokens()) {
                String fileType = stringTokenizer.nextToken().trim();
                ignorableList.add(fileType);
            }

            try {
                // The delete matches only DOMAIN_NAME, so every row of any type stored under that
                // domain name is removed before the new rows are inserted.
                if (deleteExcludeUserList(domainName)) {
                    DataObject dataObject = CommonUtil.getPersistence().constructDataObject();
                    for (String string : ignorableList) {
                        Row row = new Row("AUDExcludeFileFilter");
                        row.set("EXCLUDE_VALUE", string);
                        row.set("EXCLUDE_TYPE", excludeType);
                        row.set("DOMAIN_NAME", domainName);
                        dataObject.addRow(row);
                    }
                    CommonUtil.getPersistence().add(dataObject);
                }
                setExcludeList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            deleteExcludeUserList(domainName);
            setExcludeList();
        }
    }

    /**
     * Same pattern as the other delete helpers: true means that the delete did not throw.
     */
    private boolean deleteExcludeUserList(String domainName) {
        boolean flag = false;
        try {
            CommonUtil.getPersistenceLite().delete(new Criteria(Column.getColumn("AUDExcludeFileFilter", "DOMAIN_NAME"), domainName, QueryConstants.EQUAL));
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Builds one rule list and one parallel operator list from the stored excludes, then maps
     * every selected event number to those same two list objects. A change made to the list under
     * one event key therefore shows up under all of them.
     */
    public HashMap getFileExcludeMap(Long domainId) {
        HashMap<Integer, ArrayList<String>> excludeMap = new HashMap();
        HashMap<Integer, ArrayList<Integer>> excludeOperators = new HashMap();
        HashMap resultMap = new HashMap();
        int eventIdSize = 0;
        int keyLength = keyName.size();
        ArrayList<String> ruleList = new ArrayList();
        ArrayList<Integer> opList = new ArrayList();
        ArrayList<Long> idList = new ArrayList();
        String EX_FILE_FILTER = "AUDExcludeFileFilter";
        try {
            Integer[] eventTypes = {2, 6, 8};
            Column col = Column.getColumn("AUDEventID", "EVENT_TYPE");
            Criteria criteria = new Criteria(col, eventTypes, QueryConstants.IN);
            DataObject filterDO = CommonUtil.getPersistence().get("AUDEventID", criteria);
            eventIdSize = filterDO.size("AUDEventID");
            Iterator<Row> iterator = filterDO.getRows("AUDEventID");
            // Reads exactly size() rows from the iterator instead of checking hasNext(), so idList
            // ends with one entry per event row.
            for (int i = 0; i < eventIdSize; i++) {
                Row row = iterator.next();
                idList.add((Long) row.get("EVENT_NUMBER"));
            }
            for (int i = 0; i < keyLength; i++) {
                String key = keyValue.get(i);
                // User rules (index 2) get operator 1, one rule per non-"-" name form, in the same
                // three forms as in getNativeFilterString. All other rules get operator 8. Each
                // rule is the key text followed directly by the value, with no brackets around the
                // value.
                if (i == 2) {
                    Column col1 = Column.getColumn(EX_FILE_FILTER, "EXCLUDE_TYPE");
                    Criteria criteria1 = new Criteria(col1, keyName.get(i), QueryConstants.EQUAL);
                    criteria1 = criteria1.and(Column.getColumn(EX_FILE_FILTER, "DOMAIN_ID"), domainId, 0);
                    DataObject dataObject = CommonUtil.getPersistence().get(EX_FILE_FILTER, criteria1);
                    Iterator rowIterator = dataObject.getRows(EX_FILE_FILTER);

                    while (rowIterator.hasNext()) {
                        Row row = (Row) rowIterator.next();
                        String guid = (String) row.get("EXCLUDE_VALUE");
                        row = DirectoryObjectAPI.getInstance().getObjectRow(domainId, guid, "user");
                        if (row == null) {
                            try {
                                Criteria cri = new Criteria(Column.getColumn(EX_FILE_FILTER, "EXCLUDE_VALUE"), guid, QueryConstants.EQUAL);
                                cri = cri.and(new Criteria(Column.getColumn(EX_FILE_FILTER, "DOMAIN_ID"), domainId, QueryConstants.EQUAL));
                                CommonUtil.getPersistenceLite().delete(cri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        String value = (String) row.get("LOGON_NAME");
                        if (!value.equals("-")) {
                            ruleList.add(key + value);
                            opList.add(Integer.valueOf(1));
                        }
                        value = (String) row.get("SAM_ACCOUNT_NAME");
                        if (!value.equals("-")) {
                            ruleList.add(key + value);
                            opList.add(Integer.valueOf(1));
                            value = (String) row.get("DOMAIN_NAME") + "\\" + (String) row.get("SAM_ACCOUNT_NAME");
                            ruleList.add(key + value);
                            opList.add(Integer.valueOf(1));
                        }
                    }
                } else {
                    Column col2 = Column.getColumn(EX_FILE_FILTER, "EXCLUDE_TYPE");
                    Criteria criteria2 = new Criteria(col2, keyName.get(i), QueryConstants.EQUAL);
                    DataObject excludeDO = CommonUtil.getPersistence().get(EX_FILE_FILTER, criteria2);
                    Iterator rowIterator = excludeDO.getRows(EX_FILE_FILTER);
                    while (rowIterator.hasNext()) {
                        Row row = (Row) rowIterator.next();
                        String value = (String) row.get("EXCLUDE_VALUE");
                        // For the file-type key the first character is dropped, so a stored
                        // "*.tmp" becomes ".tmp" before it is appended to the key text.
                        if (i == 0)
                            value = value.substring(1);
                        ruleList.add(key + value);
                        opList.add(Integer.valueOf(8));
                    }
                }
            }
            int columnLength = ruleList.size() + 1;
            for (int i = 0; i < eventIdSize; i++) {
                Integer key = idList.get(i).intValue();
                excludeMap.put(key, ruleList);
                excludeOperators.put(key, opList);
            }

            resultMap.put("excludeMap", excludeMap);
            resultMap.put("excludeOperators", excludeOperators);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMap;
    }

    /**
     * Groups the AUDExcludeRules rows whose MACHINE_TYPE is in machineTypes by EVENT_NUMBER. Each
     * rule is the translated VARIABLE_NAME in brackets followed by VALUE, and its OPERATOR is
     * added at the same position in the operator list. For example, two rows for event 10 give
     * event 10 a two-rule list and a two-entry operator list.
     */
    public HashMap getGeneralExcludeMap(int machineType, Integer[] machineTypes) {
        HashMap<Integer, ArrayList<String>> excludeMap = new HashMap();
        HashMap<Integer, ArrayList<Integer>> excludeOperators = new HashMap();
        HashMap resultMap = new HashMap();
        try {
            Criteria criteria = new Criteria(Column.getColumn("AUDExcludeRules", "MACHINE_TYPE"), machineTypes, QueryConstants.IN);
            DataObject dataObject = CommonUtil.getPersistence().get("AUDExcludeRules", criteria);
            int size = dataObject.size("AUDExcludeRules");
            Iterator iterator = dataObject.getRows("AUDExcludeRules");
            // Like getFileExcludeMap, this reads exactly size() rows; a failure partway leaves
            // resultMap without its entries.
            for (int i = 0; i < size; i++) {
                Row row = (Row) iterator.next();
                Integer eventNumber = (Integer) row.get("EVENT_NUMBER");
                String key = (String) row.get("VARIABLE_NAME");
                String value = (String) row.get("VALUE");
                Integer operator = (Integer) row.get("OPERATOR");
                String rule = "[" + RB.getString(key) + "]" + value;

                ArrayList<String> ruleList = excludeMap.get(eventNumber);
                if (ruleList == null)
                    ruleList = new ArrayList();
                ruleList.add(rule);

                ArrayList<Integer> opList = excludeOperators.get(eventNumber);
                if (opList == null)
                    opList = new ArrayList();
                opList.add(operator);

                excludeMap.put(eventNumber, ruleList);
                excludeOperators.put(eventNumber, opList);
            }
            resultMap.put("excludeMap", excludeMap);
            resultMap.put("excludeOperators", excludeOperators);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return resultMap;
    }

    /**
     * Chooses which machine-type rows apply from the bit flags, then optionally adds the file
     * rules. For example, 5 (1|4) takes the second branch, giving {4, 20} with merging; exactly 1
     * gives {1, 17} without merging; 16 alone gives {16, 17, 20} without merging; 256 gives {4,
     * 20}; and 0 matches no branch and keeps the full default list with merging.
     */
    public HashMap constructExcludeString(Long domainId, int machineType) {
        HashMap fileExcludeMap = null;
        HashMap generalExcludeMap = null;
        boolean merge = Boolean.TRUE;
        // machine types whose general exclude rules apply, chosen from the machine type flags
        Integer[] machineTypes = {1, 4, 16, 5, 17, 20, 21};
        if (machineType == 1) {
            machineTypes = new Integer[]{1, 17};
            merge = Boolean.FALSE;
        } else if ((machineType & 1) == 1 && ((machineType & 4) == 4 || (machineType & 0x40) == 64)) {
            machineTypes = new Integer[]{4, 20};
        } else if ((machineType & 0x10) == 16 && ((machineType & 4) != 4 && (machineType & 0x40) != 64)) {
            merge = Boolean.FALSE;
            machineTypes = new Integer[]{16, 17, 20};
        } else if ((machineType & 0x10) == 16 && ((machineType & 4) == 4 || (machineType & 0x40) == 64)) {

            machineTypes = new Integer[]{4, 16, 17, 20};
        } else if ((machineType & 0x10) != 16 && ((machineType & 4) == 4 || (machineType & 0x40) == 64)) {
            machineTypes = new Integer[]{4, 20};
        } else if ((machineType & 0x100) == 256) {
            machineTypes = new Integer[]{4, 20};
        }
        EVENTLOGGER.log(Level.INFO, "Machine Type -> " + machineType + "\tMerge->" + merge);
        generalExcludeMap = getGeneralExcludeMap(machineType, machineTypes);
        HashMap<Integer, ArrayList<String>> excludeMap = (HashMap) generalExcludeMap.get("excludeMap");
        HashMap<Integer, ArrayList<Integer>> excludeOperators = (HashMap) generalExcludeMap.get("excludeOperators");
        // When merge is false, the file rules from getFileExcludeMap are left out entirely for
        // this machine type.
        if (merge) {
            fileExcludeMap = getFileExcludeMap(domainId);
            HashMap<Integer, ArrayList<String>> fExcludeMap = (HashMap) fileExcludeMap.get("excludeMap");
            HashMap<Integer, ArrayList<Integer>> fEcludeOperators = (HashMap) fileExcludeMap.get("excludeOperators");

            Iterator<Integer> keys = fExcludeMap.keySet().iterator();
            // merge file exclude rules
            while (keys.hasNext()) {
                Integer key = keys.next();
                // An event with no general rules takes the shared file-rule lists as they are. An
                // event that already has general rules gets the file rules appended after them, so
                // the general rules come first in both parallel lists.
                if (excludeMap.get(key) == null) {
                    excludeMap.put(key, fExcludeMap.get(key));
                    excludeOperators.put(key, fEcludeOperators.get(key));
                } else {
                    ArrayList<String> ruleList = excludeMap.get(key);
                    ArrayList<Integer> opList = excludeOperators.get(key);

                    ruleList.addAll(fExcludeMap.get(key));
                    opList.addAll(fEcludeOperators.get(key));
                    excludeMap.put(key, ruleList);
                    excludeOperators.put(key, opList);

                }
            }

        }

        // This part is outside any try, so if getGeneralExcludeMap failed before storing
        // "excludeMap", the size() call throws to the caller.
        int rowcount = excludeMap.size();
        String[][] excludeRules = new String[rowcount][];
        int[][] operatorList = new int[rowcount][];
        Iterator<Map.Entry<Integer, ArrayList<String>>> exMapIterator = excludeMap.entrySet().iterator();
        for (int i = 0; i < rowcount; i++) {
            Map.Entry<Integer, ArrayList<String>> exMapEntry = (Map.Entry) exMapIterator.next();
            Integer eventNumber = exMapEntry.getKey();
            ArrayList<String> rules = exMapEntry.getValue();
            ArrayList<Integer> operators = excludeOperators.get(eventNumber);
            // Row layout: excludeRules[i][0] holds the column count as text, which is the rule
            // count plus one, and operatorList[i][0] holds the event number. The columns after
            // that pair rule j with operator j. Event 10 with rules r1 and r2 gives ["3", r1, r2]
            // and [10, op1, op2]. Row order follows HashMap iteration.
            int columnLen = rules.size() + 1;
            excludeRules[i] = new String[columnLen];
            operatorList[i] = new int[columnLen];
            operatorList[i][0] = eventNumber;
            excludeRules[i][0] = String.valueOf(columnLen);
            for (int j = 1; j < columnLen; j++) {
                // Both lists were built side by side for each event, so the operator list is as
                // long as the rule list and this indexing stays in range.
                operatorList[i][j] = operators.get(j - 1);
                excludeRules[i][j] = rules.get(j - 1);
            }
        }
        // The same result map is returned, with its two entries replaced by the arrays, so callers
        // read arrays, not lists, under the same keys.
        generalExcludeMap.put("excludeMap", excludeRules);
        generalExcludeMap.put("excludeOperators", operatorList);
        return generalExcludeMap;
    }
}

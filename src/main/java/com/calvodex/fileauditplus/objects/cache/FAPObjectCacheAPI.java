/*
 * Resolves numeric ids and SID strings to display names, keeping recent results in bounded
 * least-recently-used maps so repeated lookups skip the database. User, share and action lookups
 * each have one static cache, and SID lookups use one cache per security principal type, held in
 * sidMap and created when the single instance is built. A lookup checks its cache under that map's
 * lock, then queries with the lock released (for SIDs, getObjectRowFromAD is also tried when a
 * domain id is given), then stores the result. Results are three-element arrays of name, id and a
 * third value, with "-" used when nothing is found; server names come from FileServerManager
 * without caching.
 */
package com.calvodex.fileauditplus.objects.cache;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.auditing.server.FileServerManager;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.objects.DirectoryObjectAPI;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fileauditplus.objects.server.ComputerObject;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FAPObjectCacheAPI {
    /**
     * Singleton built lazily in getInstance. It is volatile so that a thread seeing it non-null
     * also sees the constructed instance, including the sidMap entries the constructor adds.
     */
    private static volatile FAPObjectCacheAPI objectCacheAPI = null;

    private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();

    /**
     * Caps for the user, share and action caches; a map is trimmed back to its cap as soon as a
     * put pushes it one entry past.
     */
    private static final Integer USER_MAX_ENTRIES = 1000;
    private static final Integer SHARE_MAX_ENTRIES = 1000;
    private static final Integer ACTION_MAX_ENTRIES = 100;

    /**
     * Search order for SID lookups when no type is given: the first type whose lookup returns a
     * row wins, and each type gets its own cache in sidMap.
     */
    private static final String[] SECURITY_PRINCIPALS = {"user", "foreignSecurityPrincipal", "computer", "group"};

    /**
     * Maps a security principal type to its SID cache. The inner maps are access-ordered
     * LinkedHashMaps, where even get reorders entries, so every access to them is made while
     * holding that map's lock.
     */
    private static Hashtable<String, LinkedHashMap<String, Object[]>> sidMap;
    private static LinkedHashMap<String, Object[]> userNameFromId;
    private static LinkedHashMap<String, Object[]> shareNameFromId;
    private static LinkedHashMap<String, Object[]> actionNameFromId;

    static {
        //Setting sidMap
        sidMap = new Hashtable<>();

        //Setting userNameFromId
        userNameFromId = new LinkedHashMap<String, Object[]>(USER_MAX_ENTRIES + 1, .75F, true) {
            // With access order true, each get moves an entry to the end, so the eldest entry is
            // the least recently used, and returning true once size exceeds 1000 drops it. For
            // example, the 1001st distinct user id evicts whichever id was read or stored longest
            // ago.
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > USER_MAX_ENTRIES;
            }
        };

        //Setting shareNameFromId
        shareNameFromId = new LinkedHashMap<String, Object[]>(SHARE_MAX_ENTRIES + 1, .75F, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > SHARE_MAX_ENTRIES;
            }
        };

        //Setting actionNameFromId
        actionNameFromId = new LinkedHashMap<String, Object[]>(ACTION_MAX_ENTRIES + 1, .75F, true) {
            protected boolean removeEldestEntry(Map.Entry eldest) {
                return size() > ACTION_MAX_ENTRIES;
            }
        };
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking once the instance exists,
     * and the second check inside the lock keeps two racing callers from both running the
     * constructor.
     */
    public static FAPObjectCacheAPI getInstance() {
        if (objectCacheAPI == null) {
            synchronized (FAPObjectCacheAPI.class) {
                if (objectCacheAPI == null) {
                    objectCacheAPI = new FAPObjectCacheAPI();
                }
            }
        }
        return objectCacheAPI;
    }

    private FAPObjectCacheAPI() {
        updateSidMap();
    }


    public String getObjectNameFromSID(String domainName, String sidString, String nameType, String sidType) {
        return null;
    }

    /**
     * Gives each type in SECURITY_PRINCIPALS a fresh 100-entry LRU map, replacing any map already
     * stored for that type.
     */
    private void updateSidMap() {
        try {
            for (String securityPrincipalType : SECURITY_PRINCIPALS) {
                final int MAX_ENTRIES = 100;
                LinkedHashMap<String, Object[]> uniqueKeyMap = new LinkedHashMap<String, Object[]>(MAX_ENTRIES + 1, .75F, true) {
                    protected boolean removeEldestEntry(Map.Entry eldest) {
                        return size() > MAX_ENTRIES;
                    }
                };
                sidMap.put(securityPrincipalType, uniqueKeyMap);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the lookup by idName, ignoring case, and returns element 0 of its result. A null value
     * gives "-"; a null or unrecognised idName gives the value's own text; SERVER_ID and
     * FILE_SERVER_ID share the server lookup. A non-numeric value for a recognised idName makes
     * Long.parseLong throw NumberFormatException. Example: ("user_id", 42) returns the cached or
     * queried account name, or "-" when no row exists.
     */
    public String getNameFromId(String idName, Object idVlaue) {
        String displayName = "-";//No I18N
        if (idVlaue == null) {
            return displayName;
        }
        displayName = idVlaue.toString();
        if (idName == null) {
            return displayName;
        }
        if (idName.equalsIgnoreCase("USER_ID")) {
            Object[] data = getUserNameFromUserID(Long.parseLong(idVlaue.toString()));
            displayName = (String) data[0];
        } else if (idName.equalsIgnoreCase("ACTION_ID")) {
            Object[] data = getActionNameFromActionID(Long.parseLong(idVlaue.toString()));
            displayName = (String) data[0];
        } else if (idName.equalsIgnoreCase("SHARE_ID")) {
            Object[] data = getShareNameFromShareID(Long.parseLong(idVlaue.toString()));
            displayName = (String) data[0];
        } else if (idName.equalsIgnoreCase("SERVER_ID") || idName.equalsIgnoreCase("FILE_SERVER_ID")) {
            Object[] data = getServerNameFromServerID(Long.parseLong(idVlaue.toString()));
            displayName = (String) data[0];
        }
        return displayName;
    }

    public Object[] getServerNameFromServerID(Long serverID) {
        // Not cached: every call asks FileServerManager. When no computer object is found, element
        // 1 still carries the requested id and element 2 is "-" rather than a domain id.
        Object[] returnObject = {"-", null, null};
        ComputerObject cObj = FileServerManager.getInstance().getAuditComputerObject(serverID);
        if (cObj != null) {
            returnObject[0] = cObj.getComputerName();
            returnObject[1] = cObj.getComputerID();
            returnObject[2] = cObj.getDomainID();
        } else {
            returnObject[0] = "-";
            returnObject[1] = serverID;
            returnObject[2] = "-";
        }

        return returnObject;
    }

    public Object[] getUserNameFromUserID(Long userId) {
        Object[] returnObject = {"-", null, null};
        if (userId == null) {
            return returnObject;
        }
        synchronized (userNameFromId) {
            // Cache keys are the id's decimal text, not the Long. The cached array itself is
            // returned, so writing into a result changes what later callers get.
            Object[] cached = userNameFromId.get(userId.toString());
            if (cached != null) {
                return cached;
            }
        }
        // The query runs with the lock released, so two threads missing on the same id may both
        // query; the later put replaces the earlier one.
        try {
            Criteria criteria = new Criteria(Column.getColumn("ADSMUserGeneralDetails", "USER_ID"), userId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("ADSMUserGeneralDetails", criteria);
            if (!dobj.isEmpty()) {
                Row r = dobj.getRow("ADSMUserGeneralDetails");
                if (r != null) {
                    returnObject[0] = r.get("SAM_ACCOUNT_NAME");
                    returnObject[1] = r.get("USER_ID");
                    returnObject[2] = r.get("DOMAIN_ID");
                    // Only found rows are cached, so an id with no row returns the default array
                    // and is queried again on every call.
                    synchronized (userNameFromId) {
                        userNameFromId.put(userId.toString(), returnObject);
                    }
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    public Object[] getShareNameFromShareID(Long shareId) {
        Object[] returnObject = {"-", null, null};
        if (shareId == null) {
            return returnObject;
        }
        synchronized (shareNameFromId) {
            Object[] cached = shareNameFromId.get(shareId.toString());
            if (cached != null) {
                return cached;
            }
        }
        try {
            // Same cache-then-query pattern as the user lookup, against FAPShareGeneralDetails
            // with a 1000-entry cap.
            Criteria criteria = new Criteria(Column.getColumn("FAPShareGeneralDetails", "SHARE_ID"), shareId, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FAPShareGeneralDetails", criteria);
            if (!dobj.isEmpty()) {
                Row r = dobj.getRow("FAPShareGeneralDetails");
                if (r != null) {
                    returnObject[0] = r.get("SHARE_NAME");
                    returnObject[1] = r.get("SHARE_ID");
                    returnObject[2] = r.get("DOMAIN_ID");
                    synchronized (shareNameFromId) {
                        shareNameFromId.put(shareId.toString(), returnObject);
                    }
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    public Object[] getActionNameFromActionID(Long actionID) {
        Object[] returnObject = {"-", null, null};
        if (actionID == null) {
            return returnObject;
        }
        synchronized (actionNameFromId) {
            Object[] cached = actionNameFromId.get(actionID.toString());
            if (cached != null) {
                return cached;
            }
        }
        try {
            // Same pattern again, but the action cache holds at most 100 entries.
            Criteria criteria = new Criteria(Column.getColumn("FAPActions", "ACTION_ID"), actionID, QueryConstants.EQUAL);
            DataObject dobj = CommonUtil.getPersistence().get("FAPActions", criteria);
            if (!dobj.isEmpty()) {
                Row r = dobj.getRow("FAPActions");
                if (r != null) {
                    // ACTION_NAME is used as a resource bundle key, so the cached name is the
                    // bundle's text for it; element 2 holds the action description, not a domain
                    // id.
                    returnObject[0] = RB.getObject((String) r.get("ACTION_NAME"));
                    returnObject[1] = r.get("ACTION_ID");
                    returnObject[2] = r.get("ACTION_DESCRIPTION");
                    synchronized (actionNameFromId) {
                        actionNameFromId.put(actionID.toString(), returnObject);
                    }
                }
            }
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return returnObject;
    }

    /**
     * Resolves a SID in two passes: first each candidate type's cache, then a lookup per type in
     * SECURITY_PRINCIPALS order. A non-null sidType narrows both passes to that one type. The
     * default result carries the SID itself as the name, so an unresolved SID still shows readable
     * text.
     */
    public Object[] getObjectNameFromSID(Long domainId, String sidString, String sidType) {
        Row r = null;
        Object[] returnObject = {"-", null, null};
        if (sidString != null) {
            returnObject[0] = sidString;
        }
        LinkedHashMap<String, Object[]> uniqueKeyMap = null;
        String[] security_principals2 = SECURITY_PRINCIPALS;
        if (sidType != null) {
            security_principals2 = new String[1];
            security_principals2[0] = sidType;
        }

        for (String securityPrincipalType : security_principals2) {
            uniqueKeyMap = sidMap.get(securityPrincipalType);
            // The if guards the whole synchronized block, so a type with no map in sidMap is
            // skipped in this pass.
            if (uniqueKeyMap != null)
            synchronized (uniqueKeyMap) {
                if (uniqueKeyMap.containsKey(sidString)) {
                    return uniqueKeyMap.get(sidString);
                }
            }
        }
        try {
            for (String securityPrincipalType : security_principals2) {
                r = DirectoryObjectAPI.getInstance().getObjectRowFromDB(domainId, sidString, "SID_STRING", securityPrincipalType);
                // The second lookup runs only when the database has no row and a domain id is
                // present; with a null domainId only the database is asked.
                if (r == null && (domainId != null)) {
                    r = DirectoryObjectAPI.getInstance().getObjectRowFromAD(domainId, sidString, "SID_STRING", securityPrincipalType);
                }
                if (r != null) {
                    uniqueKeyMap = sidMap.get(securityPrincipalType);
                    // Each type reads its id from a different column. foreignSecurityPrincipal
                    // rows supply no domain, so the requested domainId is used for them.
                    if (securityPrincipalType.equalsIgnoreCase("user")) {
                        returnObject[0] = r.get("SAM_ACCOUNT_NAME");
                        returnObject[1] = r.get("USER_ID");
                        returnObject[2] = (Long) r.get("DOMAIN_ID");
                    } else if (securityPrincipalType.equalsIgnoreCase("group")) {
                        returnObject[0] = (String) r.get("NAME");
                        returnObject[1] = r.get("GROUP_ID");
                        returnObject[2] = (Long) r.get("DOMAIN_ID");
                    } else if (securityPrincipalType.equalsIgnoreCase("computer")) {
                        returnObject[0] = (String) r.get("NAME");
                        returnObject[1] = r.get("COMPUTER_ID");
                        returnObject[2] = (Long) r.get("DOMAIN_ID");
                    } else if (securityPrincipalType.equalsIgnoreCase("foreignSecurityPrincipal")) {
                        returnObject[0] = (String) r.get("NAME");
                        returnObject[1] = r.get("UNIQUE_ID");
                        returnObject[2] = domainId;
                    }
                    // A row without a name falls back to the SID text.
                    if (returnObject[0] == null) {
                        returnObject[0] = sidString;
                    }
                    synchronized (uniqueKeyMap) { uniqueKeyMap.put(sidString, returnObject); }
                    return returnObject;
                } else {
                    // A miss for a type is cached in that type's map as a clone holding the SID,
                    // id 0 and the domain, and the loop then tries the next type. The clone keeps
                    // the stored array separate from returnObject, which a later type's hit
                    // overwrites and caches.
                    returnObject[0] = sidString;
                    returnObject[1] = 0L;
                    returnObject[2] = domainId;
                    synchronized (uniqueKeyMap) { uniqueKeyMap.put(sidString, returnObject.clone()); }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no type produced a row or a lookup threw. After at least one miss, the
        // result holds the SID, 0 and domainId; if the first lookup threw, it holds the defaults.
        return returnObject;
    }
}

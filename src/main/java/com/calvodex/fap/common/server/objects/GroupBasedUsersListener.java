/*
 * Fetches the users of one group, named by its distinguished name, by searching from the domain's
 * default naming context. It passes itself as the result callback, and the JSON path does nothing.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.DomainDetailsAPI;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class GroupBasedUsersListener extends ObjectListener {

    private String groupDN = null;

    private static Logger logger = Logger.getLogger(GroupBasedUsersListener.class.getName());

    public GroupBasedUsersListener(String groupDN) {
        this.groupDN = groupDN;
    }

    @Override
    public Long getCategoryId() {
        return -1L;
    }

    protected void checkAttributeList(ArrayList attributeList) {
    }

    protected void doAction(Long domainName, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
        String dn = DomainDetailsAPI.getDefaultNamingContext(domainName);
        // This adds objectClass to the caller's list in place, so a list reused across runs gains
        // one more copy each time.
        attributeList.add("objectClass");
        logger.log(Level.INFO, "attributeList : "+attributeList);
        logger.log(Level.INFO, "dn : "+dn);
        logger.log(Level.INFO, "groupDN : "+groupDN);
        // Results go to this instance rather than to the listener argument.
        ADHandler.getGroupBasedUsers(domainName, loginId, dn, groupDN, attributeList, this);
    }

	protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {
		
	}
}

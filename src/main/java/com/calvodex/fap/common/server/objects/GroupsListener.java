/*
 * Fetches groups from the directory, either for a whole domain or for one server described by a
 * JSON object. Results go to the listener it was given, and both paths delegate straight to
 * ADHandler. The category id is always -1.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.model.NativeListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupsListener extends ObjectListener {

    public Long getCategoryId() {
        return Long.valueOf(-1L);
    }

    protected void checkAttributeList(ArrayList attributeList) {
    }

    protected void doAction(Long domainID, Long loginId, ArrayList attributeList, NativeListener listener) throws Exception {
        ADHandler.getAllGroups(domainID, loginId, attributeList, listener);
    }

    protected void doAction(JSONObject serverObject, NativeListener listener) throws Exception {
        ADHandler.getGroupsForServer(serverObject, listener);
    }
}

/*
 * Extends the default security provider so that each dynamic parameter name found on a request
 * gets its own generated rule. All the rules are built with the same fixed arguments and differ
 * only in the name.
 */
package com.calvodex.fap.common.server.security;

import com.adventnet.iam.security.DefaultSecurityProvider;
import com.adventnet.iam.security.ParameterRule;
import com.adventnet.iam.security.SecurityRequestWrapper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SecurityProvider extends DefaultSecurityProvider  
{
	public List<ParameterRule> getDynamicParameterRules(HttpServletRequest request)
    {
        SecurityRequestWrapper securedRequest = SecurityRequestWrapper.getInstance(request);
        List<String> dynamicParams = securedRequest.getDynamicParamNames();
        // A null or empty name list returns null rather than an empty list, so callers must handle
        // null.
        if (dynamicParams == null || dynamicParams.size() == 0) 
        {
            return null;
        }

        List<ParameterRule> retValue = new ArrayList<ParameterRule>(dynamicParams.size());
        ParameterRule pr = null;
        for (String dynamicParamName : dynamicParams) 
        {
            // Apart from the name, every argument is a constant, so two requests with the same
            // dynamic names get equal rule lists.
            pr = new ParameterRule(dynamicParamName, "", 0, -1, 0, 50, "String", "");
            retValue.add(pr);
        }
        return retValue;
    }
}

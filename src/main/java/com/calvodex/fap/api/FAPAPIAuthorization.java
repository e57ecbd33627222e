/*
 * Authorizes REST API calls by checking the userName and domainName parameters against the user
 * store. Domain names are first resolved to their flat names. Dashboard calls additionally check
 * access to the requested domain, and for the risk assessment dashboard they also require the
 * Admin role. Some URI-response calls also require that the user exists. Every failure is reported
 * by throwing an Exception whose message is a numeric error code. A call that completes always
 * returns true.
 */
package com.calvodex.fap.api;

import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.calvodex.ads.fw.api.RestAPIAuthorization;
import com.calvodex.ads.fw.authentication.ADSAuthenticator;
import com.calvodex.ads.fw.domain.ADSDomainHandler;
import com.calvodex.fap.common.server.admin.TechnicianHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

public class FAPAPIAuthorization implements RestAPIAuthorization {

    private Logger logger = Logger.getLogger("ADSLogger");

    @Override
    public boolean isAuthorized(HttpServletRequest request) throws Exception {
        String requestAPI = request.getRequestURI();
        String userName = request.getParameter("userName");
        String domainName = request.getParameter("domainName");
        String isProductUser = request.getParameter("isProductUser");
        // Product users authenticate against the built-in ADS domain. For everyone else, the
        // supplied domain name is replaced by its flat name only when domain details are found;
        // otherwise it stays as given.
        if ("true".equalsIgnoreCase(isProductUser)) {
            domainName = ADSAuthenticator.ADS_AUTHENTICATION;
        } else {
            JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
            if(domainDetails.length() != 0) {
                domainName= domainDetails.getString("DOMAIN_FLAT_NAME");
            }
        }
        logger.log(Level.INFO, "Inside FAPAPIAuthorization - isAuthorized method");
        logger.log(Level.INFO, "requestAPI " + requestAPI);
        logger.log(Level.INFO, "userName " + userName);
        logger.log(Level.INFO, "domainName " + domainName);
        if (requestAPI.contains("GetDashboard")) {
            // A missing params parameter, or params without domainName, fails with code 00000009.
            if (request.getParameter("params") == null) {
                throw new Exception("00000009");
            }
            JSONObject params = new JSONObject(request.getParameter("params"));
            if (!params.has("domainName")) {
                throw new Exception("00000009");
            }
            String requestedDomain = params.getString("domainName");
            JSONObject domainDetails = ADSDomainHandler.getDomainDetails(requestedDomain);
            if(domainDetails.length() != 0) {                
                requestedDomain= domainDetails.getString("DOMAIN_FLAT_NAME");
            }
            // This call returns normally or throws: code 00000010 for an unknown requested domain,
            // or 00000004 for an unknown user.
            isUserAuthorized(userName.trim(), domainName.trim(), requestedDomain.trim());
            if (params.has("RISK_ASSESSMENT_DASHBOARD") && params.getBoolean("RISK_ASSESSMENT_DASHBOARD")) {
                // The risk assessment dashboard further needs the user to hold the Admin role. If
                // the joined user and role query finds no row, the call fails with 00001003.
                Criteria crit = new Criteria(Column.getColumn("AaaUser", "USER_ID"), AuthUtil.getUserId(userName.trim(), domainName.trim()), QueryConstants.EQUAL);
                crit = crit.and(new Criteria(Column.getColumn("AaaRole", "NAME"), "Admin", QueryConstants.EQUAL));
                DataObject dbObj = TechnicianHandler.getUsersDO(crit);
                if (dbObj.isEmpty()) {
                    throw new Exception("00001003");
                }
            }
        } else if(requestAPI.contains("GetURIResponse")){            
            // Boolean.parseBoolean yields false when isResource is absent, so a missing parameter
            // triggers the user check just as a non-resource request does.
            Boolean isResource = Boolean.parseBoolean(request.getParameter("isResource"));
            String url = request.getParameter("url");
            // The condition reads as (url is index.html or /log360Report.do) or not a resource. A
            // resource request for any other URL skips the check.
            if(url != null && (url.equalsIgnoreCase("index.html") || url.equalsIgnoreCase("/log360Report.do")) || !isResource) {
                logger.log(Level.INFO, "URL "+url);
                logger.log(Level.INFO, "ISREsource " +isResource);
                // Any failure in domain resolution or user lookup, including a domain with no
                // details, is reported as 00000004.
                try {
                    if(!domainName.equals(ADSAuthenticator.ADS_AUTHENTICATION)) {
                        JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
                        domainName= domainDetails.getString("DOMAIN_FLAT_NAME");
                    }
                    AuthUtil.getUserId(userName, domainName);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw new Exception("00000004");
                }
            }
        }
        // URIs that match neither pattern pass with no check beyond the domain resolution above.
        return true;
    }

    private boolean isUserAuthorized(String userName, String domainName, String requestedDomain) throws Exception {
        boolean isUserAuthorized = true;
        JSONObject domains = ADSDomainHandler.getDomainDetails(requestedDomain);
        // Workgroup Servers is accepted as a requested domain (compared case-insensitively) even
        // though it has no domain details.
        if (domains.length() == 0 && !requestedDomain.equalsIgnoreCase("Workgroup Servers")) {
            throw new Exception("00000010");
        }
        // The caller's domain is resolved a second time here. A non-ADS domain with no details
        // makes getString throw, and that exception escapes as it is rather than as 00000004.
        if(!domainName.equals(ADSAuthenticator.ADS_AUTHENTICATION)) {
            JSONObject domainDetails = ADSDomainHandler.getDomainDetails(domainName);
            domainName= domainDetails.getString("DOMAIN_FLAT_NAME");
        }
        try {
            AuthUtil.getUserId(userName, domainName);
        } catch (Exception ex) {
            throw new Exception("00000004");
        }
        // Reaching this line means every check passed, so the result is always true.
        return isUserAuthorized;
    }

}

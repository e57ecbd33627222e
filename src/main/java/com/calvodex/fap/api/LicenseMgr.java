/*
 * Reports and updates the product license through Struts dispatch actions that write their result
 * straight into the response text. The static getLicenseDetails gathers license facts from the
 * Wield singleton and LicenseManager into a JSON object and branches on the license code F, T or
 * R. Its two helpers turn the evaluation or AMS expiry into days remaining, with -1 meaning
 * expired or expiring today. The action of the same name reuses that object and adds a summary of
 * file-server counts.
 */
package com.calvodex.fap.api;

import com.adventnet.tools.prevalent.Wield;
import com.calvodex.ads.fw.i18n.ADSResourceBundle;
import com.calvodex.ads.fw.i18n.I18N;
import com.calvodex.ads.fw.i18n.I18NUtil;
import com.calvodex.ads.fw.license.LicenseManager;
import com.calvodex.ads.fw.util.CommonUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.json.JSONObject;

public class LicenseMgr extends DispatchAction {
    private static Logger logger = Logger.getLogger("ADSLogger");

    /**
     * Validates and then applies the posted license for the DataSecurity product, and the client
     * sees either Success or the exception message. Forwarding to null renders no view after the
     * text is written.
     */
    public ActionForward upgradeLicense(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            String licenseContent = request.getParameter("license");
            LicenseManager licenseManager = new LicenseManager("DataSecurity", licenseContent);
            licenseManager.isValidateLicense();
            licenseManager.applyLicense();
            CommonUtil.setResponseText(response, "Success");
        } catch (Exception e) {
            logger.log(Level.INFO, "", e);
            CommonUtil.setResponseText(response, e.getMessage());
        }
        return mapping.findForward(null);
    }

    public ActionForward getLicenseDetails(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String localeString = request.getParameter("locale");
        ADSResourceBundle rb = localeString != null ? I18N.getInstance().getBundle(I18NUtil.getLocale(localeString)) : I18N.getInstance().getBundle(request);
        try {
            JSONObject licenseDetails = getLicenseDetails();
            JSONObject componentDetails = new JSONObject();
            componentDetails.put("Number of file server - Auditing",licenseDetails.get("noOfFileServers"));
            componentDetails.put("Number of file server - Data Discovery",licenseDetails.get("noOfFileServersForDataDiscovery"));
            // Nests the two server counts under readable labels, while the raw keys stay at the
            // top level as well.
            licenseDetails.put("COMPONENT_DETAILS",componentDetails);
            CommonUtil.setResponseText(response, licenseDetails.toString());
        } catch (Exception e) {
            logger.log(Level.INFO, "e : ", e);
            // On failure nothing is written as response text; the error message is kept only in
            // the RESPONSE request attribute.
            request.setAttribute("RESPONSE", e.getMessage());
        }
        return mapping.findForward(null);
    }

    /**
     * Every failure is logged and swallowed, so callers always get an object, possibly holding
     * only the keys set before the error.
     */
    public static JSONObject getLicenseDetails() {
        JSONObject licenseDetails = new JSONObject();
        try {
            Wield licenseObj = Wield.getInstance();
            String licenseType = licenseObj.getLicenseTypeString();
            String licenseCode = LicenseManager.getLicenseCode();
            String licenseTo = licenseObj.getCompanyName();
            String productName = licenseObj.getProductName();
            String expiryDate = licenseObj.getEvaluationExpiryDate();
            String licenseMailID = null;
            try {
                // Reformats yyyy MM dd into MMM dd, yyyy. A value that does not match, such as
                // never, stays as it was, and the never checks below rely on that.
                Date date = new SimpleDateFormat("yyyy MM dd").parse(expiryDate);
                expiryDate = new SimpleDateFormat("MMM dd, yyyy").format(date.getTime());
            } catch (Exception ex) {
                logger.log(Level.INFO, "In getLicenseDetails() method. Error occurred while parsing expiryDate: " + expiryDate);
            }
            // F is the free edition: it has no expiry, DAYS_TO_EXPIRE is -1, and the license type
            // becomes a resource-bundle key instead of the Wield string.
            if (licenseCode.equals("F")) {
                licenseDetails.put("DAYS_TO_EXPIRE", -1L);
                licenseType = "ads.header.tab_component.license.free_edition";
            } else if (licenseCode.equals("T")) {
                licenseDetails.put("EXPIRY_DATE", expiryDate);
                if (!"never".equalsIgnoreCase(expiryDate)) {
                    licenseDetails.put("DAYS_TO_EXPIRE", getDaysToExpire(licenseObj));
                }
                licenseType = "ads.header.tab_component.license.eval_edition";
            } else if (licenseCode.equals("R")) {
                licenseDetails.put("LICENSE_TO", licenseTo);
                if (!"never".equalsIgnoreCase(expiryDate)) {
                    licenseDetails.put("DAYS_TO_EXPIRE", getDaysToExpire(licenseObj));
                } else {
                    licenseDetails.put("DAYS_TO_EXPIRE", getAMSDaysToExpire(licenseObj));
                }
                licenseDetails.put("EXPIRY_DATE", expiryDate);
                try {
                    licenseMailID = licenseObj.getModuleProperties("LicenseDetails").getProperty("PrimaryContact");
                } catch (Exception ex) {
                    logger.log(Level.INFO, " ", ex);
                }
            }
            licenseDetails.put("VERSION",CommonUtil.getProductVerion());
            licenseDetails.put("BUILD_NO",CommonUtil.getBuildNumber());
            licenseDetails.put("PRODUCT_NAME", productName);
            licenseDetails.put("LICENSE_TYPE", licenseType);
            licenseDetails.put("LICENSE_TYPE_CODE", licenseCode);
            // org.json drops a key that is put with a null value, so LICENSE_MAIL_ID appears only
            // when the R branch read a primary contact.
            licenseDetails.put("LICENSE_MAIL_ID", licenseMailID);
            licenseDetails.put("noOfFileServers", LicenseUtil.getLicenseProperty("FileServer", "NumberOfFileServers"));
            licenseDetails.put("noOfFileServersForDataDiscovery", LicenseUtil.getDataDiscoveryServersCount());
        } catch (Exception e) {
            logger.log(Level.INFO, " ", e);
        }
        return licenseDetails;
    }


    /**
     * Takes the evaluation day count from Wield and forces it to -1 when the count is negative or
     * the formatted expiry equals today's formatted date. For example, 0 days with expiry today
     * gives -1, and 12 days gives 12. If parsing fails, todaysDate stays null, so only the
     * negative check applies.
     */
    private static long getDaysToExpire(Wield licenseObj) throws Exception {
        Long daysToExpire = licenseObj.getEvaluationDays();
        String expiryDate = licenseObj.getEvaluationExpiryDate();
        String todaysDate = null;
        try {
            Date date = new SimpleDateFormat("yyyy MM dd").parse(expiryDate);
            expiryDate = new SimpleDateFormat("MMM dd, yyyy").format(date.getTime());
            todaysDate = new SimpleDateFormat("MMM dd, yyyy").format(new Date());
        } catch (Exception ex) {
            logger.log(Level.INFO, "In getDaysToExpire() method. Error occurred while parsing expiryDate: " + expiryDate);
        }
        if (expiryDate.equals(todaysDate) || daysToExpire < 0L) {
            daysToExpire = -1L;
        }
        return daysToExpire;
    }

    /**
     * Computes whole days from now until the yyyy-MM-dd AMS expiry. A null argument falls back to
     * the Wield singleton, and any failure returns null, which leaves DAYS_TO_EXPIRE unset in
     * getLicenseDetails.
     */
    public static Long getAMSDaysToExpire(Wield licenseObj) {
        Long daysToExpire = null;

        try {
            if (licenseObj == null) {
                licenseObj = Wield.getInstance();
            }
            String amsDaysToExpire = licenseObj.getAMSExpiry();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date amsExpiryDate = sdf.parse(amsDaysToExpire);
            Date currentDate = new Date();
            Long diff = amsExpiryDate.getTime() - currentDate.getTime();
            // Long division truncates toward zero, so an expiry 36 hours away gives 1 day.
            daysToExpire = diff / (1000 * 60 * 60 * 24);
            // An expiry string equal to today's date string counts as expired and gives -1, while
            // the division alone would give 0.
            if (amsDaysToExpire.equals(sdf.format(currentDate)) || daysToExpire < 0L) {
                daysToExpire = -1L;
            }
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception while calculating AMS expiry days: ", e);
        }
        return daysToExpire;
    }
}

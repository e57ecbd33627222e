/*
 * Serves the shell of the web client: the tab list and license banner for the logged-in user,
 * license upload and upgrade, license details, and the current user's id and admin flag. Tab and
 * user data come from persistence queries on the login, role and technician tables, and license
 * data comes from LicenseUtil. Replies go out as JSON through JsonResponse. The license upgrade is
 * the exception: it answers the upload frame with an HTML script that calls into the parent page.
 * A single shared instance comes from getInstance.
 */
package com.calvodex.fap.api.handler;

import com.adventnet.authentication.Credential;
import com.adventnet.authentication.util.AuthUtil;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.iam.security.UploadedFileItem;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.fap.api.APIUtil;
import com.calvodex.fap.api.JsonResponse;
import com.calvodex.fap.common.server.FAPConstants;
import com.calvodex.fap.common.server.admin.TechnicianHandler;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;
import com.calvodex.fap.common.server.util.LicenseUtil;
import com.calvodex.fileauditplus.constants.AuditingModuleConstants;
import com.calvodex.fileauditplus.constants.TechnicianActionsConstants;
import com.calvodex.fileauditplus.modules.eventcollection.EventCollectionStatus;
import com.calvodex.fileauditplus.objects.internalauditing.InternalAuditing;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.json.JSONObject;

public class TabsHandler
{
  private static final Logger CLIENT_LOGGER = Logger.getLogger("ClientLogger");
  private static final AdventNetResourceBundle RB = ResourceBundleMgr.getInstance().getBundle();
  /**
   * volatile, so a non-null instance read by getInstance without the lock is fully constructed.
   */
  private static volatile TabsHandler instance = null;
  
  public static TabsHandler getInstance()
  {
    if (instance == null)
      synchronized (TabsHandler.class)
      {
        if (instance == null)
        {
          instance = new TabsHandler();
        }
      }
    return instance;
  }
  
  private TabsHandler() {}
  
  /**
   * Errors are logged only, so on failure this method writes no reply body.
   */
  public void listTabs(HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      LinkedList<Properties> tabsList = new LinkedList();
      String loginName = request.getUserPrincipal().getName();
      Credential cred = AuthUtil.getUserCredential();
      Long userId = cred.getUserId();
      // The login row must match both the principal's name and the credential's user id, so only
      // rows linked to that one login are fetched.
      Criteria c = new Criteria(Column.getColumn("AaaLogin", "NAME"), loginName, QueryConstants.EQUAL);
      c = c.and(new Criteria(Column.getColumn("AaaLogin", "USER_ID"), userId, QueryConstants.EQUAL));
      List<String> tableList = new ArrayList();
      tableList.add("AaaLogin");
      tableList.add("AaaAccount");
      tableList.add("AaaAuthorizedRole");
      tableList.add("AaaRole");
      tableList.add("FAPRoleTabMapping");
      tableList.add("FAPTotalTabs");
      // Related rows of all six tables are fetched in one call, driven by the criteria on
      // AaaLogin.
      DataObject dataObject = CommonUtil.getPersistence(new boolean[0]).get(tableList, c);
      // Tabs are sorted on PRIORITY_ID before being read, which fixes their order in the reply.
      dataObject.sortRows("FAPTotalTabs", new SortColumn[] {
        new SortColumn(Column.getColumn("FAPTotalTabs", "PRIORITY_ID"), Boolean.TRUE.booleanValue()) });
      Iterator<Row> it = dataObject.getRows("FAPTotalTabs");
      while (it.hasNext())
      {
        Row tabRow = it.next();
        // Properties rejects null values, so a tab row missing any of these three columns throws
        // and ends in the catch with no reply.
        Properties tabProps = new Properties();
        tabProps.put("TAB_NAME", (String)tabRow.get("TAB_NAME"));
        tabProps.put("TAB_DISPLAY_NAME", (String)tabRow.get("TAB_DISPLAY_NAME"));
        tabProps.put("TAB_URL", (String)tabRow.get("TAB_URL"));
        tabsList.addLast(tabProps);
      }
      CLIENT_LOGGER.log(Level.INFO, " The Tabs List : " + tabsList);
      HashMap<Object, Object> returnListMap = new HashMap();
      returnListMap.put("tabsList", tabsList);
      returnListMap.put("licenseFreeEdition", Boolean.valueOf(LicenseUtil.getLicenseType().equals("F")));
      returnListMap.put(FAPConstants.EVENT_COLLECTION_STATUS, Boolean.valueOf(EventCollectionStatus.getInstance().isEventCollectionStopped()));
      // For the free edition licenseExpiryDays is the boolean true, not a day count, so clients
      // must accept either type.
      if (((Boolean)returnListMap.get("licenseFreeEdition")).booleanValue())
      {
        returnListMap.put("licenseExpiryMsg", RB.getString("fap.license.topband_free_edition"));
        returnListMap.put("licenseExpiryDays", Boolean.valueOf(true));
      }
      else
      {
        // Otherwise the expiry day count fills the message template and is also sent as a number.
        returnListMap.put("licenseExpiryMsg", RB.handleGetObject("fap.license.topband_expiry_message", new String[] { String.valueOf(LicenseUtil.getExpiryDays()) }));
        returnListMap.put("licenseExpiryDays", LicenseUtil.getExpiryDays());
      }
      JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(returnListMap));
    }
    catch (Exception ex)
    {
      CLIENT_LOGGER.log(Level.SEVERE, "Exception while getting Tab List", ex);
    }
  }
  
  public void upgradeLicense(HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      // The reply is HTML, not JSON, because it is a script run in the frame that posted the
      // upload.
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      Boolean upgradestatus = Boolean.valueOf(false);
      Boolean status = Boolean.valueOf(false);
      String upgradestatusmsg = "ERROR";
      String licensePath = "";
      DiskFileItemFactory factory = new DiskFileItemFactory();
      factory.setRepository(new File(System.getProperty("java.io.tmpdir")));
      String uploadPath = System.getProperty("user.dir") + File.separator + "license";
      File uploadDir = new File(uploadPath);
      if (!uploadDir.exists()) {
        uploadDir.mkdir();
      }
      try
      {
        // The uploaded files are read from the MULTIPART_FORM_REQUEST attribute. If it is absent,
        // the loop throws and the catch below reports an error.
        ArrayList<UploadedFileItem> filesList = (ArrayList)request.getAttribute("MULTIPART_FORM_REQUEST");
        for (UploadedFileItem uploadedFileItem : filesList)
        {
          String fileName = uploadedFileItem.getFileName();
          // keep only the base name so the upload stays inside the license folder
          if (fileName != null) {
            fileName = new File(fileName).getName();
          }
          File f = uploadedFileItem.getUploadedFile();
          // When several files are sent, each is copied, but only the last path is passed on for
          // validation.
          String filePath = uploadPath + File.separator + fileName;
          licensePath = filePath;
          // Files.copy without options fails when a file of that name already exists in the
          // license folder. That failure ends in the catch below as an error.
          Files.copy(f.toPath(), new File(licensePath).toPath());
        }
        // An empty list leaves licensePath empty, so no upgrade is tried and the reply reports
        // status false with the message ERROR.
        if (!licensePath.equals(""))
        {
          // Success and failure are each recorded in internal auditing, at attention and critical
          // severity respectively.
          upgradestatus = Boolean.valueOf(LicenseUtil.upgradeLicense(request, licensePath));
          if (upgradestatus.booleanValue())
          {
            upgradestatusmsg = RB.getString("fap.license.upgrade_action.license_upgraded_successfully");
            status = Boolean.valueOf(true);
            
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_ATTENTION, TechnicianActionsConstants.UPDATE, "fap.auditing.update.licence", null, null, null, null, "DATASECURITY PLUS", request);
          }
          else
          {
            upgradestatusmsg = RB.getString("fap.license.upgrade_action.enter_a_valid_license");
            status = Boolean.valueOf(false);
            InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.update.enter_a_valid_license", null, null, null, null, "DATASECURITY PLUS", request);
          }
        }
      }
      catch (Exception ex)
      {
        status = Boolean.valueOf(false);
        // The exception text is passed to the client as the message.
        upgradestatusmsg = "There was an error: " + ex.getMessage();
        InternalAuditing.getInstance().updateInternalAuditing(AuditingModuleConstants.GENERAL_MODULE, InternalAuditing.SEVERITY_CRITICAL, TechnicianActionsConstants.UPDATE_FAIL, "fap.auditing.update.licence_fail", null, null, null, null, "DATASECURITY PLUS", request);
      }
      HashMap licenseDetails = LicenseUtil.getLicenseInfo();
      // status prints as true or false. The message and license map string are wrapped with
      // JSONObject.quote so they appear as JavaScript string literals, and the page parses the map
      // back with JSON.parse.
      String retScript = "<script> window.parent.FAPClient.License.set('updateSuccess'," + status + "); window.parent.FAPClient.License.set('licenceUpdateInfo'," + JSONObject.quote(upgradestatusmsg) + ");   window.parent.FAPClient.License.set('Info',JSON.parse(" + JSONObject.quote(APIUtil.getInstance().mapToJSONString(new HashMap(licenseDetails))) + "));";
      // The page is told to reload after every upload attempt, whether or not it succeeded.
      retScript = retScript + "window.parent.FAPClient.License.set('reloadPage', true);";
      retScript = retScript + "</script>";
      out.println(retScript);
      CLIENT_LOGGER.log(Level.INFO, "License Info -> " + licenseDetails);
    }
    catch (Exception ex)
    {
      CLIENT_LOGGER.log(Level.SEVERE, "Exception while Upgrading License...", ex);
    }
  }
  
  public void licenseInfo(HttpServletRequest request, HttpServletResponse response)
  {
    try
    {
      CLIENT_LOGGER.log(Level.INFO, "In License Info... ");
      // Failures are only printed, so no reply is written.
      HashMap licenseDetails = LicenseUtil.getLicenseInfo();
      CLIENT_LOGGER.log(Level.INFO, "License Info -> " + licenseDetails);
      JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(new HashMap(licenseDetails)));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public void getLoggedinUserInfo(HttpServletRequest request, HttpServletResponse response) throws Exception
  {
    try
    {
      HashMap dataMap = new HashMap();
      Credential cred = AuthUtil.getUserCredential();
      Long userId = cred.getUserId();
      Criteria userCriteria = new Criteria(Column.getColumn("AaaUser", "USER_ID"), userId, QueryConstants.EQUAL);
      DataObject dbObj = TechnicianHandler.getUsersDO(userCriteria);
      Row row;
      // When no user row matches, the id is looked up as a UNIQUE_ID in
      // FAPTechnicianTopLevelConfig instead. If that also finds nothing, the steps below fail and
      // the error goes to the caller.
      if (dbObj.isEmpty())
      {
        userCriteria = new Criteria(Column.getColumn("FAPTechnicianTopLevelConfig", 
          "UNIQUE_ID"), userId, QueryConstants.EQUAL);
        dbObj = CommonUtil.getPersistence(new boolean[0]).get("FAPTechnicianTopLevelConfig", userCriteria);
        row = dbObj.getFirstRow("FAPTechnicianTopLevelConfig");
        dataMap.put("USER_ID", userId);
        String roleName = TechnicianHandler.getRoleName((Long)row.get("UNIQUE_ID"));
        // In this branch the reply holds only USER_ID and isAdminUser, without the login name or
        // domain.
        dataMap.put("isAdminUser", Boolean.valueOf(roleName.equalsIgnoreCase("admin")));
      }
      else
      {
        // The first AaaRole row alone decides admin status.
        row = dbObj.getFirstRow("AaaRole");
        dataMap.put("USER_ID", userId);
        String roleName = TechnicianHandler.getRoleName((Long)row.get("ROLE_ID"));
        // Role names compare case-insensitively, so Admin or ADMIN also count as admin.
        dataMap.put("isAdminUser", Boolean.valueOf(roleName.equalsIgnoreCase("admin")));
        dataMap.put("loggedInUserName", request.getUserPrincipal().getName());
        dataMap.put("domainName", AuthUtil.getUserCredential().getDomainName());
      }
      JsonResponse.getInstance().sendResponse(response, APIUtil.getInstance().mapToJSONString(dataMap));
    }
    catch (Exception ex)
    {
      // Errors are printed and passed on to the caller.
      ex.printStackTrace();
      throw ex;
    }
  }
}

/*
 * Manages file-type extension rows in the FAPFileTypeDetails table. It adds comma-separated
 * extensions under a category, lists rows grouped by category as nested maps, returns extensions
 * for given ids, and resolves an extension to a localized category name. A lazily created
 * singleton does the work, and database access goes through CommonUtil.getPersistence. Category
 * lookups are cached in a static synchronized map shared by every caller; it is filled on the
 * first miss for an extension and never cleared here.
 */
package com.calvodex.fap.common.server;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.persistence.internal.UniqueValueHolder;
import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.calvodex.fap.common.server.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class FileTypeManager {

  private static final AdventNetResourceBundle RB =
      ResourceBundleMgr.getInstance().getBundle();

  private static Logger logger = Logger.getLogger(FileTypeManager.class.getName());

  private static volatile FileTypeManager instance = null;

  /**
   * Keys are extensions stored both as found and with a leading dot, and values are
   * already-localized category names; being static, it is shared by all callers.
   */
  private static Map<String, String> fileTypeExtnCategoryMap =
      Collections.synchronizedMap(new HashMap<String, String>());

  public static FileTypeManager getInstance() {
    if (instance == null) {
      synchronized (FileTypeManager.class) {
        if (instance == null) {
          instance = new FileTypeManager();
        }
      }
    }
    return instance;
  }

  private FileTypeManager() {

  }

  public int addNewFileType(JSONObject filetypeobj, DataObject filetype_DO) throws Exception {
    int status = FAPConstants.SUCCESS;
    try {
      String filetypename = filetypeobj.getString("filetype_name");
      // A missing key makes getString throw; the catch below turns that, like any failure here,
      // into the same invalid-file-type exception.
      if (filetypename == null) {
        throw new Exception(RB.getString("fap.config.filetype.invalid_file_type"));
      }
      String category = filetypeobj.getString("category");
      String categoryname = filetypeobj.getString("category_name");
      String filetypedescription = null;
      if (filetypeobj.has("filetype_description")){
        filetypedescription =filetypeobj.getString("filetype_description");
      }
      // For a custom category the user-given name becomes the category too: category custom with
      // name Media stores Media in both category columns.
      if (category.equalsIgnoreCase("custom")) {
        category = categoryname;
      }
      Persistence per = CommonUtil.getPersistence();
      String[] fileTypeNamesStrings = filetypename.split(",");
      int count = fileTypeNamesStrings.length;
      Criteria categoryCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_CATEGORY"),
          category, QueryConstants.EQUAL);
      // Loads the extensions already stored under this category so that duplicates can be skipped.
      DataObject dObj = CommonUtil.getPersistence().get("FAPFileTypeDetails", categoryCriteria);
      List<String> currentList = new ArrayList<String>();
      Iterator<Row> iter = dObj.getRows("FAPFileTypeDetails");
      while (iter.hasNext()) {
        Row row = iter.next();
        currentList.add((String)row.get("FILETYPE_EXTENSION"));
      }
      ArrayList<String> invalidFileTypes = new ArrayList<String>();
      // Example: input " mp3, wav,mp3" stores mp3 and wav and rejects the second mp3, because
      // currentList grows with each accepted token. Duplicates within one request are therefore
      // caught as well as stored ones.
      for (String string : fileTypeNamesStrings) {
        // Length is tested on the raw token. Emptiness, the duplicate check and the stored
        // value use the trimmed one.
        if (string != null && !string.trim().isEmpty() && string.length() < 100 && !string.equals("one") && !currentList.contains(string.trim())) {
          Row filetype_row = new Row("FAPFileTypeDetails");
          UniqueValueHolder unique_filetype_id = (UniqueValueHolder) filetype_row.get("FILETYPE_ID");
          filetype_row.set("FILETYPE_ID", unique_filetype_id);
          filetype_row.set("FILETYPE_CATEGORY", category);
          filetype_row.set("FILETYPE_CATEGORY_NAME", categoryname);
          filetype_row.set("DESCRIPTION", filetypedescription);
          filetype_row.set("IS_ENABLED", "true");
          filetype_row.set("IS_DEFAULT", "false");
          filetype_row.set("FILETYPE_EXTENSION", string.trim());
          filetype_DO.addRow(filetype_row);
          currentList.add(string.trim());
        } else {
          invalidFileTypes.add(string.trim());
        }
      }
      // Persists filetype_DO in one call after the loop, including any rows the caller already put
      // in it.
      per.add(filetype_DO);
      int fileTypesNotAdded = count - filetype_DO.size("FAPFileTypeDetails");
      logger.log(Level.INFO, invalidFileTypes.size()+" file types are not added and the invalid file types are - "+invalidFileTypes);
    } catch (Exception e) {
      status = FAPConstants.FAILURE;
      logger.log(Level.SEVERE, "add report Profile ", e);
      // The cause is only logged and callers get a generic localized message, so the method either
      // returns SUCCESS or throws.
      throw new Exception(RB.getString("fap.config.filetype.invalid_file_type"));
    }
    return status;
  }


  /**
   * Returns one map per category holding id, localized value, checked false and a submenu list.
   * The submenu has one map per extension row with its id, extension and checked false.
   */
  public ArrayList<HashMap<String, Object>> getFileTypes(String categoryString, String searchCriteria) {
    ArrayList<HashMap<String, Object>> fileCategoryTypeList = new ArrayList<HashMap<String, Object>>();
    DataObject dObj = null;
    Criteria newFileTypesCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_EXTENSION"),
        "*.", 13);
    Criteria fileSearchCriteria = null;
    SelectQuery tableSq = new SelectQueryImpl(Table.getTable("FAPFileTypeDetails"));
    SortColumn fileSortColumn= null;
    if(categoryString != null ) {
      fileSearchCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_CATEGORY"),
          categoryString, QueryConstants.EQUAL);
    }
    try {
      // When both arguments are given, this search criterion replaces the category criterion built
      // above rather than joining it.
      if(searchCriteria != null ) {
        fileSearchCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_EXTENSION"),
            searchCriteria, 12);
      }
    if(fileSearchCriteria != null) {
      newFileTypesCriteria = newFileTypesCriteria.and(fileSearchCriteria);
    }
    tableSq.addSelectColumn(Column.getColumn(null, "*"));
    tableSq.setCriteria(newFileTypesCriteria);
    dObj = CommonUtil.getPersistence().get(tableSq);
    if (!dObj.isEmpty()) {
      Iterator<Row> fileTypeRows = dObj.getRows("FAPFileTypeDetails");
      ArrayList<String> categoryList = new ArrayList<String>();
      HashMap<String, Object> categoryHashMap = null;
      ArrayList<HashMap<String, Object>> fileTypeArrayList = new ArrayList<HashMap<String, Object>>();
      HashMap<String, Object> fileRowHashMap = null;
      while (fileTypeRows.hasNext()) {
        Row fileRow = fileTypeRows.next();
        String currentCategory = fileRow.get("FILETYPE_CATEGORY").toString();
        // The first pass collects distinct categories in the order the rows arrive, so each group
        // appears once.
        if (!categoryList.contains(currentCategory)) {
          categoryList.add(currentCategory);
        }
      }
      for (String categoryName : categoryList) {
        Criteria categoryCrit = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_CATEGORY"),
            categoryName, QueryConstants.EQUAL);
        // The second pass selects rows per category from the already loaded DataObject instead of
        // issuing a new query.
        Iterator<Row> categorywiseRows = dObj.getRows("FAPFileTypeDetails", categoryCrit);
        categoryHashMap = new HashMap<String, Object>();
        while (categorywiseRows.hasNext()) {
          Row categorywiseRow = categorywiseRows.next();
          // The group header is filled from the category's first row, and later rows only append
          // to its submenu.
          if (!categoryHashMap.containsKey("submenu")) {
            fileTypeArrayList = new ArrayList<HashMap<String, Object>>();
            categoryHashMap.put("submenu", fileTypeArrayList);
            categoryHashMap.put("id", categorywiseRow.get("FILETYPE_CATEGORY").toString());
            // The stored category name is used as a resource key, so the label shown is the
            // localized text.
            categoryHashMap.put("value", RB.getString(categorywiseRow.get("FILETYPE_CATEGORY_NAME").toString()));
            categoryHashMap.put("checked",false);
          }
          fileRowHashMap = new HashMap<String, Object>();
          fileRowHashMap.put("id", (Long) categorywiseRow.get("FILETYPE_ID"));
          fileRowHashMap.put("value", categorywiseRow.get("FILETYPE_EXTENSION"));
          fileRowHashMap.put("checked",false);
          fileTypeArrayList.add(fileRowHashMap);
        }
        fileCategoryTypeList.add(categoryHashMap);
      }
    }
    } catch (DataAccessException e) {
      // On a database error the list built so far is returned, possibly empty.
      e.printStackTrace();
    }
    return fileCategoryTypeList;
  }

  /**
   * Returns the extensions of rows whose FILETYPE_ID is in objectArray, in row order. Errors are
   * only logged, so an empty list can mean either no match or a failure.
   */
  public ArrayList<String> getAgentFileTypes(ArrayList objectArray) {
    DataObject dObj = null;
    Criteria fileCriteria = null;
    ArrayList<String> fileTypeExtArray = new ArrayList<String>();
       fileCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails","FILETYPE_ID"),objectArray.toArray(),QueryConstants.IN);
    try {
      dObj = CommonUtil.getPersistence().get("FAPFileTypeDetails", fileCriteria);
      if (!dObj.isEmpty()) {
        Iterator<Row> fileTypeRows = dObj.getRows("FAPFileTypeDetails");
        while (fileTypeRows.hasNext()) {
          Row fileRow = fileTypeRows.next();
          fileTypeExtArray.add(fileRow.get("FILETYPE_EXTENSION").toString());
        }
      }
    } catch(Exception e) {
      logger.log(Level.SEVERE,"Getting file type extn for agent failed",e);
    }
    return fileTypeExtArray;

  }

  /**
   * Returns the localized category for an extension and queries only on a cache miss. A null or
   * empty argument skips the query and just reads the cache.
   */
  public String getCategoryMap(String fileTypeExtension) throws Exception {

    if (fileTypeExtension != null && !fileTypeExtension.isEmpty()
        && fileTypeExtnCategoryMap.get(fileTypeExtension) == null) {
      Criteria criteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_EXTENSION"), fileTypeExtension,
          12);
      // substring(1) drops the first character, so ".pdf" is searched both as ".pdf" and as "pdf".
      Criteria withoutDotCriteria = new Criteria(Column.getColumn("FAPFileTypeDetails", "FILETYPE_EXTENSION"), fileTypeExtension.substring(1),
          12);
      DataObject dataObject = CommonUtil.getPersistence().get("FAPFileTypeDetails", criteria.or(withoutDotCriteria));
      // When nothing matches, nothing is cached, so the same extension is queried again next time
      // and null is returned.
      if (!dataObject.isEmpty()) {
        Iterator<Row> iter = dataObject.getRows("FAPFileTypeDetails");
        while (iter.hasNext()) {
          Row row = iter.next();
          fileTypeExtnCategoryMap.put((String) row.get("FILETYPE_EXTENSION"),
              RB.getString((String) row.get("FILETYPE_CATEGORY_NAME")));
          fileTypeExtnCategoryMap.put("." + (String) row.get("FILETYPE_EXTENSION"),
              RB.getString((String) row.get("FILETYPE_CATEGORY_NAME")));
        }
      }

    }
    return fileTypeExtnCategoryMap.get(fileTypeExtension);
  }
}

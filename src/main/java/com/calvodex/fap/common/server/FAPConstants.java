/*
 * Holds shared constant values: integer status codes and flags, table names, and string constants
 * whose values mostly repeat their own names. Only static final fields and a private constructor
 * are declared, so each member is read as FAPConstants.NAME. FileTypeManager uses SUCCESS and
 * FAILURE, and its custom-category check uses the same literal as CUSTOM.
 */
package com.calvodex.fap.common.server;

public final class FAPConstants {

  //Constant for audit purpose. Same used across the Application
  public static final String AUDITTABLENAME = "auditdatatable";
  public static final String ALERTTABLENAME = "alertdatatable";

  /**
   * Status code 1. FileTypeManager.addNewFileType starts from it, FAILURE 0 and WARNING 2 complete
   * the non-negative codes, and EXCEPTION -1 and LICENSE_LIMIT_EXCEPTION -2 are the negative ones.
   */
  public static final int SUCCESS = 1;

  /**
   * Lower-case values user, group and ou, distinct from the upper-case constants around them.
   */
  public static final String USER = "user";
  public static final String GROUP = "group";
  public static final String OU = "ou";

  public static final int FAILURE = 0;

  public static final int WARNING = 2;

  public static final String DESCRIPTION = "DESCRIPTION";

  public static final String STATUS = "status";

  public static final String REPORTPROFILE = "reportprofile";

  public static final int EXCEPTION = -1;

  public static final int LICENSE_LIMIT_EXCEPTION = -2;

  /**
   * TRUE and FALSE reuse 1 and 0, the same numbers as SUCCESS and FAILURE, so a flag and a status
   * cannot be told apart by value alone.
   */
  public static final int TRUE = 1;
  public static final int FALSE = 0;
  /**
   * Same text as the literal that FileTypeManager.addNewFileType compares, ignoring case, to
   * decide when the user-given category name replaces the category.
   */
  public static final String CUSTOM = "custom";
  
  /**
   * This and the following keys use mixed case, for example object_ID and column_Index, and must
   * be matched with exactly that case.
   */
  public static final String OBJECT_ID_STRING = "object_ID";
  
  public static final String OBJECT_VALUE_STRING = "object_Value";
  
  public static final String OBJECT_NAME_STRING = "object_Name";
  
  public static final String COLUMN_INDEX_STRING = "column_Index";
  
  public static final String COLUMN_VISIBLE_STRING = "column_Visible";

  public static final String COLUMN_CONF_ID_STRING = "column_conf_id";
  
  public static final String FILE_TYPES = "FILE_TYPES";
  
  public static final String EXCLUDE_CONF = "EXCLUDE_CONF";
  
  public static final String MESSAGE_FORMAT = "MESSAGE_FORMAT";
  
  public static final String IS_EMAIL_NOTIFY = "IS_EMAIL_NOTIFY";
  
  public static final String THRESHOLD = "THRESHOLD";
  
  public static final String VALUE = "VALUE";
  
  public static final String TIME = "TIME";
  
  /**
   * The field name and its value differ: TO_EMAIL holds TO_ADDRESS.
   */
  public static final String TO_EMAIL = "TO_ADDRESS";
  public static final String HOURS = "HOURS";
  
  public static final String TABLE_CONFIG_LIST = "TABLE_CONFIG_LIST";
  /**
   * NAVIGATION_OBJECT, NAVIGATIONOBJECT and NAVIGATION_OBJ hold three different strings,
   * NavigationObject, navigationObject and NAVIGATION_OBJECT, so they are not interchangeable.
   */
  public static final String NAVIGATION_OBJECT = "NavigationObject";
  
  public static final String TABLE_ACTIONS = "TABLE_ACTIONS";
  public static final String TABLE_METHOD = "TABLE_METHOD";
  public static final String DATA_LIST = "DATA_LIST";
  public static final String PROFILETYPE = "ProfileType";
  public static final String SORT_DATA = "SORT_DATA";
  public static final String SEARCH_DATA = "SEARCH_DATA";
  public static final String FILTER_DATA = "FILTER_DATA";
  public static final String RANGE = "RANGE";
  
  public static final String ERROR_MSG = "error_msg";
  
  /**
   * SERVER_ID and SERVERID further down are different strings, SERVER_ID versus serverID.
   */
  public static final String SERVER_ID = "SERVER_ID";
  
  public static final  String PROFILE_ID = "PROFILE_ID";
  

  //Navigation
  public static final String TIME_PERIOD_ID = "TIME_PERIOD_ID";
  public static final String NAVIGATIONOBJECT = "navigationObject";

  public static final String DOMAIN_ID = "DOMAIN_ID";
  
  public static final String DATA_OBJECT = "DATA_OBJECT";
  
  public static final String DASHBOARD_ID = "DASHBOARD_ID";
  
  public static final String DASHBOARD_DATA = "DASHBOARD_DATA";
  
  /**
   * Differs from TIME_PERIOD_ID only by an underscore, so the two are distinct values.
   */
  public static final String TIMEPERIOD_ID = "TIMEPERIOD_ID";
  
  public static final String GRAPH_DATA = "GRAPH_DATA";
  
  public static final String TIMEPERIOD_NAME = "TIMEPERIOD_NAME";
  
  public static final String IS_TROUBLE = "IS_TROUBLE";
  
  public static final String IS_ATTENTION= "IS_ATTENTION";
  
  public static final String IS_CRITICAL = "IS_CRITICAL";
  
  public static final String GRAPH_OPT_ID = "GRAPH_OPT_ID";
  
  // Graphs
  public static final String GRAPHDATA = "graphData";
  /**
   * Camel-case graph values; GRAPHTYPE here is graphType, while GRAPH_TYPE below is GRAPH_TYPE.
   */
  public static final String GRAPHTYPE = "graphType";
  public static final String GRAPHTITLE = "graphTitle";
  public static final String XCOLUMN = "xColumn";
  public static final String YCOLUMN = "yColumn";
  public static final String XCOLUMNLABEL = "xColumnLabel";
  public static final String YCOLUMNLABEL = "yColumnLabel";
  public static final String ACTION_ID = "ACTION_ID";
  
  
  /**
   * Value is lower-case is_alert, unlike the upper-case IS_ values above.
   */
  public static final String IS_ALERT = "is_alert";
  
  public static final String SERVER_INFO = "SERVER_INFO";
  
 
  public static final String SERVERID = "serverID";
  
  
  /**
   * UPDATE and SAVE are upper-case words, distinct from the lower-case action names such as update
   * that DomainProcess checks.
   */
  public static final  String UPDATE = "UPDATE";
 
  public static final String SAVE = "SAVE";
  
  public static final  String ACTIONS = "ACTIONS";
  
  public static final String AGENT_ID = "AGENT_ID";
  
  public static final String SEVERITY_CRITERIA = "severityCriteria";
  
  public static final  String SHARE_ID = "SHARE_ID";
  public static final  String SHARE_ARRAY = "SHARE_ARRAY";
  
  public static final  String CONFIG_TYPE ="CONFIG_TYPE";
  
  public static final  String SERVER_NAME = "SERVER_NAME";
  
  public static final  String USER_NAME = "USER_NAME";
  
  public static final  String PASSWORD = "PASSWORD";
  
  public static final  String DOMAIN_NAME = "DOMAIN_NAME";
  
  public static final  String JSON_STRING = "JSON_STRING";
  
  public static final String RPC_MSG_TYPE = "RPC_MSG_TYPE";
  
  public static final String PRIMARY_KEY_ID = "PRIMARY_KEY_ID";
  
  public static final String PROFILE_ARRAY = "PROFILE_ARRAY";
  
  public static final String EVENT_COUNT = "EVENT_COUNT";
  
  public static final String LAST_EVENT_TIME = "LAST_EVENT_TIME";
  
  public static final String SELECTION_TYPE = "SELECTION_TYPE";
  
  public static final String SORT_COLUMN = "SORT_COLUMN";
  
  public static final String SEARCH_CRITERIA = "SEARCH_CRITERIA";
  
  public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
  
  public static final String IS_AGENT = "IS_AGENT";
  
  /**
   * String values, not to be confused with the int code LICENSE_LIMIT_EXCEPTION.
   */
  public static final String LICENSE_EXCEEDED = "LICENSE_EXCEEDED";
  
  public static final String LICENSE_LIMIT = "LICENSE_LIMIT";
  
  public static final String REMOVED = "REMOVED";
  
  public static final String ADDED = "ADDED";
  
  public static final String MESSAGE = "MESSAGE";
  
  public static final String SELECTED_LIST = "SELECTED_LIST";
  
  public static final String TABS_LIST = "tabsList";
  
  
  /**
   * Camel-case license values; LICENSE_FREE_TYPE holds licenseFreeEdition, not its own name.
   */
  public static final String LICENSE_EXPIRY_DAYS = "licenseExpiryDays";
  
  public static final String LICENSE_EXPIRY_MSG = "licenseExpiryMsg";
  
  public static final String LICENSE_FREE_TYPE = "licenseFreeEdition";
  
  public static final String INITILIZE_ACTIONS = "INITILIZE_ACTIONS";
  
  public static final String OBJECT_ID = "OBJECT_ID";
  
  public static final String OBJECT_NAME = "OBJECT_NAME";
  
  public static final String IS_ENABLED = "IS_ENABLED";
  
  public static final String NAME = "NAME";
  
  public static final String TOTAL_COUNT = "TOTAL_COUNT";
  
  public static final String REPORT_DATA = "REPORT_DATA";
  
  public static final String NAVIGATION_CRITERIA = "NAVIGATION_CRITERIA";
  
  public static final String SORT_CRITERIA = "SORT_CRITERIA";
  
  public static final String FILE_FORMAT = "FILE_FORMAT";
  
  public static final String SQL_STRING = "SQL_STRING";
  
  public static final String ANNOTATION = "ANNOTATION";
  
  public static final String TIME_PERIOD_MAP = "TIME_PERIOD_MAP";
  
  public static final String PAGE_CRITERIA = "PAGE_CRITERIA";
  
  public static final String SORT_ORDER = "SORT_ORDER";
  
  public static final String GRAPH_OPTIONS = "GRAPH_OPTIONS";
  
  public static final String GRAPH_TYPE = "GRAPH_TYPE";
  
  public static final String GRAPH_ID = "GRAPH_ID";
  
  public static final String GRAPH_VARIATIONS = "GRAPH_VARIATIONS";
  
  public static final String AVAILABLE_GRAPHS = "AVAILABLE_GRAPHS";
  
  public static final String TIMEPERIOD_CRITERIA = "TIMEPERIOD_CRITERIA";
  
  public static final String NO_DATA_AVAILABLE = "NO_DATA_AVAILABLE";
  
  /**
   * Value is AlertDisplay, not the field's own name.
   */
  public static final String ALERT_DISPLAY = "AlertDisplay";
  
  //empty list
  public static final String EXPORT_EMPTY_SQL_STRING = "SELECT * from FAPservers limit 0";
  
  public static final String COMPUTER_OBJECT = "COMPUTER_OBJECT";
  
  public static final String SELECTED_PROFILEID_STRING = "SELECTED_PROFILEID_STRING";
  
  /**
   * Value is camel-case isDomainServer, unlike most neighbouring constants.
   */
  public static final String IS_DOMAIN_SERVER ="isDomainServer";
  
  public static final String IS_AUTHENTICATION_REQUIRED = "IS_AUTHENTICATION_REQUIRED";
  
  public static final String USER_DISTINGUISHED_NAME = "USER_DISTINGUISHED_NAME";
  
  public static final String OBJECT_CLASS = "Object_Class";
  
  public static final String IS_DEFAULT = "IS_DEFAULT";
  
  /**
   * DEFAULTSERVER holds defaultServer, a different string from IS_DEFAULT above.
   */
  public static final String DEFAULTSERVER="defaultServer";
  
  public static final String TABLE_DATA_LIST = "TABLE_DATA_LIST";
  
  /**
   * Its value equals the name of the NAVIGATION_OBJECT field, not that field's value
   * NavigationObject.
   */
  public static final String NAVIGATION_OBJ = "NAVIGATION_OBJECT";
  
  public static final String IS_CLUSTER_PROFILE = "IS_CLUSTER_PROFILE";
  
  public static final String IS_RESET = "IS_RESET";
  
  /**
   * Declared as Object rather than String, so it needs a cast wherever a String is required, even
   * though the value it holds is a String.
   */
  public static final Object EVENT_COLLECTION_STATUS="EVENT_COLLECTION_STATUS";

  /**
   * Private, so the class cannot be instantiated and only serves as a holder of static values.
   */
  private FAPConstants() {
  }
}

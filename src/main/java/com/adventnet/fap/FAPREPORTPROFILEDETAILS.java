/*
 * Names the table FAPReportProfileDetails and its sixteen columns. Each name constant is followed
 * by an index constant, and these run from 1 to 16 in declaration order with no gaps. A column
 * added at the end would therefore take index 17.
 */
package com.adventnet.fap;

public final class FAPREPORTPROFILEDETAILS
{
 private FAPREPORTPROFILEDETAILS(){}

  public static final String TABLE = "FAPReportProfileDetails";
  /**
   * REPORTPROFILE_ID is the only column name here that FAPREPORTFILETYPEMAP,
   * FAPREPORTFOLDERSMAPPING and FAPREPORTMAP also declare.
   */
  public static final String REPORTPROFILE_ID = "REPORTPROFILE_ID";
  public static final int REPORTPROFILE_ID_IDX = 1;
  public static final String REPORTPROFILE_NAME = "REPORTPROFILE_NAME";
  public static final int REPORTPROFILE_NAME_IDX = 2;
  public static final String REPORTPROFILE_DESCRIPTION = "REPORTPROFILE_DESCRIPTION";
  public static final int REPORTPROFILE_DESCRIPTION_IDX = 3;
  /**
   * SERVER_ID is also a column name in FAPSCHEDULEINPUTMAPPING, where its index is 6 instead of 4.
   */
  public static final String SERVER_ID = "SERVER_ID";
  public static final int SERVER_ID_IDX = 4;
  public static final String FAP_SERVER_SYNC = "FAP_SERVER_SYNC";
  public static final int FAP_SERVER_SYNC_IDX = 5;
  /**
   * CREATION_TIME and MODIFICATION_TIME use the same strings as FAPSCHEDULER, where their indices
   * are 3 and 4 instead of 6 and 7.
   */
  public static final String CREATION_TIME = "CREATION_TIME";
  public static final int CREATION_TIME_IDX = 6;
  public static final String MODIFICATION_TIME = "MODIFICATION_TIME";
  public static final int MODIFICATION_TIME_IDX = 7;
  /**
   * MONITOR_TYPE is also a column name in FAPSCHEDULEONDEMANDINPUTMAPPING, where its index is 7
   * instead of 8.
   */
  public static final String MONITOR_TYPE = "MONITOR_TYPE";
  public static final int MONITOR_TYPE_IDX = 8;
  public static final String IS_ENABLED = "IS_ENABLED";
  public static final int IS_ENABLED_IDX = 9;
  public static final String IS_CUSTOM_PROFILE = "IS_CUSTOM_PROFILE";
  public static final int IS_CUSTOM_PROFILE_IDX = 10;
  public static final String ALL_USERS = "ALL_USERS";
  public static final int ALL_USERS_IDX = 11;
  public static final String ALL_SHARES = "ALL_SHARES";
  public static final int ALL_SHARES_IDX = 12;
  public static final String ALL_ACTIONS = "ALL_ACTIONS";
  public static final int ALL_ACTIONS_IDX = 13;
  public static final String ALL_FILETYPES = "ALL_FILETYPES";
  public static final int ALL_FILETYPES_IDX = 14;
  public static final String PROFILE_TYPE = "PROFILE_TYPE";
  public static final int PROFILE_TYPE_IDX = 15;
  public static final String DOMAIN_ID = "DOMAIN_ID";
  public static final int DOMAIN_ID_IDX = 16;

}

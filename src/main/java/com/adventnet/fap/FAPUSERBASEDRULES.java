/*
 * Names the FAPUserBasedRules table and its six columns as string constants, each paired with a
 * 1-based index running from 1 to 6.
 */
package com.adventnet.fap;

public final class FAPUSERBASEDRULES
{
  private FAPUSERBASEDRULES(){}
  public static final String TABLE="FAPUserBasedRules";
//Columns
  public static final String UNIQUE_ID="UNIQUE_ID";
  public static final int UNIQUE_ID_IDX=1;
  public static final String RULE_ID="RULE_ID";
  public static final int RULE_ID_IDX=2;
  public static final String RULE_VARIABLE_ID="RULE_VARIABLE_ID";
  public static final int RULE_VARIABLE_ID_IDX=3;
  public static final String CONDITION_ID="CONDITION_ID";
  public static final int CONDITION_ID_IDX=4;
  public static final String VALUE="VALUE";
  public static final int VALUE_IDX=5;
  /**
   * OBJECT_CLASS is index 6 here but index 3 in FAPTECHNICIANTOPLEVELCONFIG.
   */
  public static final String OBJECT_CLASS="OBJECT_CLASS";
  public static final int OBJECT_CLASS_IDX=6;
}

package com.adventnet.adsf;

/**
 * ADS Connection Security
 *
 **/
public final class ADSCONNECTIONSECURITY
{
 /**
  * Private constructor; constants only.
  */
 private ADSCONNECTIONSECURITY()
 {
 }

 /**
  * Table name. The columns are numbered 1 to 3, with the id first.
  */
 public static final String TABLE="ADSConnectionSecurity";

 /**
  * <p/> The value is the connection security id
  **/
 public static final String CONNECTION_SECURITY_ID="CONNECTION_SECURITY_ID";

 public static final int CONNECTION_SECURITY_ID_IDX=1;

 /**
  * <p/> The value is the name of the connection security
  **/
 public static final String NAME="NAME";

 public static final int NAME_IDX=2;

 /**
  * <p/> The value is the description of the connection security
  **/
 public static final String DESCRIPTION="DESCRIPTION";

 public static final int DESCRIPTION_IDX=3;

}

package com.adventnet.adsf;

/**
 * Column names and 1-based positions for ADSMailBoxObjects. Positions run from 1 to 18 in
 * declaration order with no gaps.
 */
public final class ADSMAILBOXOBJECTS
{
    private ADSMAILBOXOBJECTS(){}

    public static final String TABLE = "ADSMailBoxObjects";

    /**
    * <p> objectGUID of the EnterPrise Object </p>
    */
    public static final String OBJECT_GUID = "OBJECT_GUID";

    /**
     * OBJECT_GUID is the first column, so every other position counts from it.
     */
    public static final int OBJECT_GUID_IDX = 1;

    /**
    * <p> domainName of the EnterPrise Object</p>
    */
    public static final String DOMAIN_NAME = "DOMAIN_NAME";

    public static final int DOMAIN_NAME_IDX = 2;

    /**
    * <p> Name</p>
    */
    public static final String NAME = "NAME";

    public static final int NAME_IDX = 3;

    /**
    * <p> distinguishedName</p>
    */
    public static final String DISTINGUISHED_NAME = "DISTINGUISHED_NAME";

    public static final int DISTINGUISHED_NAME_IDX = 4;

    /**
    * <p> class Name of the enterprise Object</p>
    */
    public static final String OBJECT_CLASS = "OBJECT_CLASS";

    public static final int OBJECT_CLASS_IDX = 5;

    /**
    * <p> logonName of the user</p>
    */
    public static final String LOGON_NAME = "LOGON_NAME";

    public static final int LOGON_NAME_IDX = 6;

    /**
    * <p> emailAddress of the user</p>
    */
    public static final String EMAIL_ADDRESS = "EMAIL_ADDRESS";

    public static final int EMAIL_ADDRESS_IDX = 7;

    /**
     * FOLDER is column 8, between EMAIL_ADDRESS and HOME_MDB. Moving it would shift every later
     * position by one.
     */
    public static final String FOLDER = "FOLDER";

    public static final int FOLDER_IDX = 8;

    /**
    * <p> HomeMailBox server Name  </p>
    */
    public static final String HOME_MDB = "HOME_MDB";

    public static final int HOME_MDB_IDX = 9;

    /**
    * <p> recipientType </p>
    */
    public static final String RECIPIENT_TYPE = "RECIPIENT_TYPE";

    public static final int RECIPIENT_TYPE_IDX = 10;

    /**
    * <p> aliasName of the selected user</p>
    */
    public static final String ALIAS_NAME = "ALIAS_NAME";

    public static final int ALIAS_NAME_IDX = 11;

    /**
    * <p> canonical Name of the selected user</p>
    */
    public static final String CANONICAL_NAME = "CANONICAL_NAME";

    public static final int CANONICAL_NAME_IDX = 12;

    /**
    * <p> userPrincipalName of the user </p>
    */
    public static final String UPN = "UPN";

    public static final int UPN_IDX = 13;

    /**
    * <p> displayName of the user</p>
    */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    public static final int DISPLAY_NAME_IDX = 14;

    /**
    * <p> legacyExchangeDN of the user</p>
    */
    public static final String LEGACY_EXCHANGE_DN = "LEGACY_EXCHANGE_DN";

    public static final int LEGACY_EXCHANGE_DN_IDX = 15;

    /**
    * <p> UserAccountControl</p>
    */
    public static final String USER_ACCOUNT_CONTROL = "USER_ACCOUNT_CONTROL";

    public static final int USER_ACCOUNT_CONTROL_IDX = 16;

    /**
    * <p> Mailbox Policy Link</p>
    */
    public static final String MBX_POLICY_LINK = "MBX_POLICY_LINK";

    public static final int MBX_POLICY_LINK_IDX = 17;

    /**
     * AUDIT_LOGGING_STATUS is the last column, at position 18. A new column appended after it
     * would take position 19.
     */
    public static final String AUDIT_LOGGING_STATUS = "AUDIT_LOGGING_STATUS";

    public static final int AUDIT_LOGGING_STATUS_IDX = 18;
}

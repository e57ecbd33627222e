/*
 * Defines the shared string names of the IAM app tables and of the column and parameter keys read
 * from them, so other code refers to one spelling. There is no behaviour or state here, only
 * public static constants.
 */
package com.calvodex.ads.fw.iamapps;

public class IAMConstants {

    /**
     * Table names used when reading app configuration, providers, their API classes, properties,
     * categories and attribute mappings.
     */
    public static final String IAM_CONF_TABLE = "ADSIAMAppConfig";
    public static final String IAM_CONF_PARAMS_TABLE = "ADSIAMAppConfigParams";
    public static final String IAM_PROVIDERS_TABLE = "ADSIAMApplications";
    public static final String IAM_PROVIDERS_CLASS_TABLE = "ADSIAMAppAPIs";
    public static final String IAM_PROVIDER_PROP_TABLE = "ADSIAMApplicationsProps";
    public static final String IAM_PROVIDER_CATEGORY_TABLE = "ADSIAMApplicationsCategory";
    public static final String IAM_ATTRIBUTE_MAPPING_TABLE = "ADSIAMAttribueMapping";    
    public static final String IAM_PRODUCT_ATTRIBUTES = "ADSIAMADAttributes";
    public static final String IAM_ACC_MAPPING_TABLE = "ADSIAMAccMapping";

    /**
     * Column and parameter keys, kept as plain strings; several hold the same text as constants
     * further down.
     */
    public static final String IS_AUTO_LINK = "AUTO_LINK_USER";
    public static final String LOGIN_ID = "LOGIN_ID";	 
    public static final String IAM_APP_CONFIG_ID = "APP_CONFIG_ID";
    public static final String IAM_APP_ID = "APP_ID";
    public static final String IAM_APP_NAME = "APP_NAME";
    public static final String IAM_API_ID = "API_ID";
    public static final String IAM_API_NAME = "API_NAME";
    public static final String IAM_API_CLASS = "API_CLASS_NAME";
    public static final String IAM_HOST_NAME = "HOST_NAME";
    public static final String IAM_HOST_DISPLAY_NAME = "HOST_DISPLAY_NAME";
    public static final String IAM_DESC = "DESCRIPTION";
    public static final String IAM_AUTH_TOKEN = "AUTH_TOKEN";
    public static final String IAM_USER_NAME = "USER_NAME";
    public static final String IAM_IS_ENABLED = "IS_ENABLED";
    public static final String IAM_IS_DEFAULT = "IS_DEFAULT_APP";
    public static final String IAM_PASSWORD = "PASSWORD";
    public static final String IAM_DISPLAY_NAME = "DISPLAY_NAME";
    public static final String IAM_CONFIG_IDENTIFIER = "CONFIG_IDENTIFIER";
    public static final String IAM_IS_IDP_INITIATED = "IS_IDP_INITIATED_FLOW";
    public static final String IAM_PARAM_NAME = "PARAM_NAME";
    public static final String IAM_PARAM_VALUE = "PARAM_VALUE";
    public static final String ATTRIB_FETCH_API ="GET_ATTRIB_API";
    /**
     * Holds the same table name as IAM_PROVIDERS_CLASS_TABLE, so both constants refer to one
     * table.
     */
    public static final String IAM_APP_API_TABLE = "ADSIAMAppAPIs";
    
    //declare attribute cols
    public static final String ATTRIB_NAME="ATTRIB_NAME";
    public static final String OBJECT_TYPE="OBJECT_TYPE";
    public static final String ATTRIB_ID="ATTRIB_ID";
    public static final String IS_CUSTOM="IS_CUSTOM";
    /**
     * Same value as IAM_APP_ID, so either can be used for the APP_ID column.
     */
    public static final String APP_ID = "APP_ID";
    
    public static final String PRODUCT_ATTRIB_TABLE="ADSIAMProductAttributes";
    /**
     * Its text differs in spelling from IAM_ATTRIBUTE_MAPPING_TABLE, so the two constants are not
     * interchangeable.
     */
    public static final String ATTRIB_MAPPING_TABLE="ADSIAMAttributeMapping";
    
    public static final String APP_ATTRIB_ID="APP_ATTRIB_ID";
    public static final String PRODUCT_ATTRIB_ID="PRODUCT_ATTRIB_ID";
    
    /**
     * Two column names, ATTRIB_NAME first and then OBJECT_TYPE.
     */
    public static final String ATTRIB_PRIMARY_COLUMNS[]={ATTRIB_NAME,OBJECT_TYPE};
    
    public static final String  SUPPORTED_OPERATIONS_BIT="SUPPORTED_OPERATIONS_BIT";

    public static final String  APP_TITLE="APP_TITLE";
    public static final String  APP_WARNING_MSG="APP_WARNING_MSG";
    public static final String  CONFIG_BIT="CONFIG_BIT";
    public static final String DOMAIN_LABEL="DOMAIN_LABEL";
    public static final String EXCLUDE_HOSTNAME = "EXCLUDE_HOSTNAME";
    
    public static final String APP_PROPS = "APP_PROPS";
    public static final String DEFAULT_SAML_URL = "DEFAULT_SAML_URL";
    public static final String ATTRIB_REQ_SAML_RESPONSE = "ATTRIB_REQ_SAML_RESPONSE";
    public static final String DEFAULT_ACS_URL = "DEFAULT_ACS_URL";
    public static final String DEFAULT_ENTITY_ID = "DEFAULT_ENTITY_ID";
    public static final String SHA_METHOD = "SHA_METHOD";
    
    public static final String  SIGNED_SAML_RESPONSE = "SIGNED_SAML_RESPONSE";
    /**
     * Same value as IAM_IS_IDP_INITIATED.
     */
    public static final String  IS_IDP_INITIATED_FLOW="IS_IDP_INITIATED_FLOW";
    public static final String  ACC_MAPPING_ATTRIBUTE="ACC_MAPPING_ATTRIBUTE";
        
    public static final String  CATEGORY_ID="CATEGORY_ID";
    public static final String  CATEGORY_NAME="CATEGORY_NAME";
    public static final String  DISPLAY_NAME="DISPLAY_NAME";
}

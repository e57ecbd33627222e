/*
 * Maps the bits of an Active Directory userAccountControl integer to localized display text. Each
 * public flag constant is a single bit, so a flag counts as set when val & flag equals the flag.
 * UAC_FLAGS and UAC_STRINGS are parallel arrays that getUACString reads by index. The other three
 * methods test a few chosen bits and fall back to a default label when none is set. All text comes
 * from the shared resource bundle held in rb.
 */
package com.calvodex.fap.common.server.objects;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;

public class UserAccountControl {

    /**
     * Must stay declared before UAC_STRINGS. Static fields initialise in textual order, and the
     * array below calls rb while it is being built, so moving this line down would leave rb null
     * at that point.
     */
    private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();

    public static final int ADS_UF_SCRIPT = 0x00000001;
    public static final int ADS_UF_ACCOUNTDISABLE = 0x00000002;
    public static final int ADS_UF_HOMEDIR_REQUIRED = 0x00000008;
    public static final int ADS_UF_LOCKOUT = 0x00000010;
    public static final int ADS_UF_PASSWD_NOTREQD = 0x00000020;
    public static final int ADS_UF_PASSWD_CANT_CHANGE = 0x00000040;
    public static final int ADS_UF_ENCRYPTED_TEXT_PASSWORD_ALLOWED = 0x00000080;
    public static final int ADS_UF_TEMP_DUPLICATE_ACCOUNT = 0x00000100;
    public static final int ADS_UF_NORMAL_ACCOUNT = 0x00000200;
    public static final int ADS_UF_INTERDOMAIN_TRUST_ACCOUNT = 0x00000800;
    public static final int ADS_UF_WORKSTATION_TRUST_ACCOUNT = 0x00001000;
    public static final int ADS_UF_SERVER_TRUST_ACCOUNT = 0x00002000;
    public static final int ADS_UF_DONT_EXPIRE_PASSWD = 0x00010000;
    public static final int ADS_UF_MNS_LOGON_ACCOUNT = 0x00020000;
    public static final int ADS_UF_SMARTCARD_REQUIRED = 0x00040000;
    public static final int ADS_UF_TRUSTED_FOR_DELEGATION = 0x00080000;
    public static final int ADS_UF_NOT_DELEGATED = 0x00100000;
    public static final int ADS_UF_USE_DES_KEY_ONLY = 0x00200000;
    public static final int ADS_UF_DONT_REQUIRE_PREAUTH = 0x00400000;
    public static final int ADS_UF_PASSWORD_EXPIRED = 0x00800000;
    public static final int ADS_UF_TRUSTED_TO_AUTHENTICATE_FOR_DELEGATION = 0x01000000;
    public static final int ADS_UF_PARTIAL_SECRETS_ACCOUNT = 0x04000000;

    /**
     * Position i here must name the same flag as position i in UAC_STRINGS, since getUACString
     * pairs them only by index; both arrays hold 22 entries.
     */
    public static final int[] UAC_FLAGS = {ADS_UF_SCRIPT, ADS_UF_ACCOUNTDISABLE, ADS_UF_HOMEDIR_REQUIRED, ADS_UF_LOCKOUT, ADS_UF_PASSWD_NOTREQD,
                              ADS_UF_PASSWD_CANT_CHANGE, ADS_UF_ENCRYPTED_TEXT_PASSWORD_ALLOWED, ADS_UF_TEMP_DUPLICATE_ACCOUNT,
                              ADS_UF_NORMAL_ACCOUNT,  ADS_UF_INTERDOMAIN_TRUST_ACCOUNT, ADS_UF_WORKSTATION_TRUST_ACCOUNT,
                              ADS_UF_SERVER_TRUST_ACCOUNT, ADS_UF_DONT_EXPIRE_PASSWD, ADS_UF_MNS_LOGON_ACCOUNT, ADS_UF_SMARTCARD_REQUIRED,
                              ADS_UF_TRUSTED_FOR_DELEGATION, ADS_UF_NOT_DELEGATED, ADS_UF_USE_DES_KEY_ONLY, ADS_UF_DONT_REQUIRE_PREAUTH,
                              ADS_UF_PASSWORD_EXPIRED, ADS_UF_TRUSTED_TO_AUTHENTICATE_FOR_DELEGATION, ADS_UF_PARTIAL_SECRETS_ACCOUNT
                              };
    /**
     * These labels are fetched once, when the class loads, while the methods below call rb again
     * on each use.
     */
    public static final String[] UAC_STRINGS = { rb.getString("adap.UserAccountControl.ADS_UF_SCRIPT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_ACCOUNTDISABLE"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_HOMEDIR_REQUIRED"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_LOCKOUT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_PASSWD_NOTREQD"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_PASSWD_CANT_CHANGE"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_ENCRYPTED_TEXT_PASSWORD_ALLOWED"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_TEMP_DUPLICATE_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_NORMAL_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_INTERDOMAIN_TRUST_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_WORKSTATION_TRUST_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_SERVER_TRUST_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_DONT_EXPIRE_PASSWD"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_MNS_LOGON_ACCOUNT"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_SMARTCARD_REQUIRED"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_TRUSTED_FOR_DELEGATION"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_NOT_DELEGATED"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_USE_DES_KEY_ONLY"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_DONT_REQUIRE_PREAUTH"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_PASSWORD_EXPIRED"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_TRUSTED_TO_AUTHENTICATE_FOR_DELEGATION"),
                                 rb.getString("adap.UserAccountControl.ADS_UF_PARTIAL_SECRETS_ACCOUNT")
                                };
    /**
     * Builds a comma-separated list from three password bits, always in the order cannot-change,
     * expired, never-expires, and returns the Active label when none is set. Example: val 0x10040
     * sets ADS_UF_PASSWD_CANT_CHANGE and ADS_UF_DONT_EXPIRE_PASSWD, giving those two labels joined
     * by a comma with no space.
     */
    public static String getPasswordStatus(int val) {
        StringBuffer str = new StringBuffer();
        if((val & ADS_UF_PASSWD_CANT_CHANGE) == ADS_UF_PASSWD_CANT_CHANGE) {
            str.append(rb.getString("adap.UserAccountControl.ADS_UF_PASSWD_CANT_CHANGE"));
        }
        if((val & ADS_UF_PASSWORD_EXPIRED) == ADS_UF_PASSWORD_EXPIRED) {
			// A comma goes in only after an earlier label, so the list never starts with one.
			if(str.length()>0) {
				str.append(",");
			}
            str.append(rb.getString("adap.UserAccountControl.ADS_UF_PASSWORD_EXPIRED"));
        }
		if((val & ADS_UF_DONT_EXPIRE_PASSWD) == ADS_UF_DONT_EXPIRE_PASSWD) {
			if(str.length()>0) {
				str.append(",");
			}
            str.append(rb.getString("adap.UserAccountControl.ADS_UF_DONT_EXPIRE_PASSWD"));
        }
		if(str.length()==0) {
			str.append(rb.getString("adap.UserAccountControl.Active"));
		}
        return str.toString();
    }

    /**
     * Returns the Disabled label when the ADS_UF_ACCOUNTDISABLE bit is set and the Enabled label
     * otherwise; no other bit affects the result.
     */
    public static String getAccountStatus(int val) {
        StringBuffer str = new StringBuffer();
       	if((val & ADS_UF_ACCOUNTDISABLE) == ADS_UF_ACCOUNTDISABLE) {
			if(str.length()>0) {
				str.append(",");
			}
            str.append(rb.getString("adap.UserAccountControl.Disabled"));
        }
		if(str.length()==0) {
			str.append(rb.getString("adap.UserAccountControl.Enabled"));
		}
		return str.toString();
    }

    /**
     * Answers only whether ADS_UF_TRUSTED_FOR_DELEGATION is set, using the bundle's yes or no
     * text; related bits such as ADS_UF_TRUSTED_TO_AUTHENTICATE_FOR_DELEGATION are not considered.
     */
    public static String delegationTrust(int val) {
        StringBuffer str = new StringBuffer();
        if((val & ADS_UF_TRUSTED_FOR_DELEGATION) == ADS_UF_TRUSTED_FOR_DELEGATION)
            str.append(rb.getString("adap.DomainConfiguration.Yes"));
        else
            str.append(rb.getString("adap.common.text.no"));
        return str.toString();
    }

    /**
     * Lists the label of every flag set in val, in UAC_FLAGS order, joined by commas without
     * spaces, and val 0 yields an empty string. Example: 514 is 0x202, the sum of
     * ADS_UF_ACCOUNTDISABLE and ADS_UF_NORMAL_ACCOUNT, so the result is the labels at index 1 and
     * 8. Bits with no entry in UAC_FLAGS are ignored.
     */
    public static String getUACString(int val) {
        StringBuffer str = new StringBuffer();
        try{
        	// i walks alongside the for-each loop so it indexes the UAC_STRINGS entry for the
        	// current flag. It must be incremented for every flag, whether it matched or not.
        	int i=0;
            for(int uacVal:UAC_FLAGS) {
				if((val & uacVal) == uacVal) {
					if(str.length()>0) {
						str.append(",");
					}
					str.append(UAC_STRINGS[i]);
				}
				i++;
			}
		} catch (Exception e){
            e.printStackTrace();
        }
        return str.toString();
    }
}

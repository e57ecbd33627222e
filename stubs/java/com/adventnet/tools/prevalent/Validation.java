// Stand-in for the outside licence framework's validator: every licence is refused.
package com.adventnet.tools.prevalent;

public class Validation
{
	private static final Validation INSTANCE = new Validation();

	public static Validation getInstance()
	{
		return INSTANCE;
	}

	public boolean doValidation(String licenseDir, String user, String licenseFile, boolean silent)
	{
		return false;
	}

	/** Only a validated licence would be copied; none ever is. */
	public void copyLicenseFile(String licenseDir, String licenseFile)
	{
	}

	public Object getUserType()
	{
		return null;
	}
}

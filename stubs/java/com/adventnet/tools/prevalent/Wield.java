// Stand-in for the outside licence framework's licence reader. No licence is installed and none is
// ever accepted, so every answer is that of an unlicensed (free) installation.
package com.adventnet.tools.prevalent;

import java.util.Properties;

public class Wield
{
	private static final Wield INSTANCE = new Wield();
	private volatile String productName;

	public static Wield getInstance()
	{
		return INSTANCE;
	}

	/** Looks for a valid licence of the product; there never is one. */
	public void validateInvoke(String product, String home, boolean flag, String licenseDir, boolean silent)
	{
		productName = product;
	}

	public String getUserType()
	{
		return null;
	}

	public String getLicenseTypeString()
	{
		return null;
	}

	public String getCompanyName()
	{
		return null;
	}

	public String getProductName()
	{
		return productName;
	}

	/** A free edition never expires. */
	public String getEvaluationExpiryDate()
	{
		return "never";
	}

	public long getEvaluationDays()
	{
		return 0L;
	}

	public String getAMSExpiry()
	{
		return null;
	}

	public boolean isModulePresent(String module)
	{
		return false;
	}

	public Properties getModuleProperties(String module)
	{
		return null;
	}
}

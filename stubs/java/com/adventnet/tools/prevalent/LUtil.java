// Stand-in for the outside licence framework's settings: no licence is read from any folder, so the
// folder name changes nothing.
package com.adventnet.tools.prevalent;

public class LUtil
{
	public static void setLicenseDir(String dir)
	{
	}
}

// Stand-in for the outside licence framework's licence-file reader: no file is a valid licence, so
// no licensed user is ever found in one.
package com.adventnet.tools.prevalent;

import java.util.Vector;

public class CMDClass
{
	public Vector getUserList(String licenseFile)
	{
		return new Vector();
	}
}

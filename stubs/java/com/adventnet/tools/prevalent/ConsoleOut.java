// Stand-in for the outside licence framework's console printer: writes a line to standard output.
package com.adventnet.tools.prevalent;

public class ConsoleOut
{
	public static void println(String line)
	{
		System.out.println(line);
	}
}

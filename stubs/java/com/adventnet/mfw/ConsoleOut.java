// Stand-in for the outside framework's console printer: writes a line to standard output.
package com.adventnet.mfw;

public class ConsoleOut
{
	public static void println(String line)
	{
		System.out.println(line);
	}
}

// Stand-in for the outside framework's query range: 1-based start row (0 also means the first) and row count.
package com.adventnet.ds.query;

public class Range
{
	final int start;
	final int count;

	public Range(int start, int count)
	{
		this.start = start;
		this.count = count;
	}
}

// Stand-in for the outside framework's query criteria: column comparisons joined with and/or.
package com.adventnet.ds.query;

public class Criteria
{
	Column column;
	Object value;
	int comparator;
	boolean caseSensitive = true;
	Criteria left;
	Criteria right;
	boolean or;

	public Criteria()
	{
	}

	public Criteria(Column column, Object value, int comparator)
	{
		this(column, value, comparator, true);
	}

	public Criteria(Column column, Column other, int comparator)
	{
		this(column, (Object) other, comparator, true);
	}

	public Criteria(Column column, Object value, int comparator, boolean caseSensitive)
	{
		this.column = column;
		this.value = value;
		this.comparator = comparator;
		this.caseSensitive = caseSensitive;
	}

	public Criteria and(Criteria c)
	{
		return join(c, false);
	}

	public Criteria and(Column column, Object value, int comparator)
	{
		return and(new Criteria(column, value, comparator));
	}

	public Criteria or(Criteria c)
	{
		return join(c, true);
	}

	boolean isEmpty()
	{
		return column == null && left == null;
	}

	private Criteria join(Criteria c, boolean or)
	{
		if (c == null || c.isEmpty()) {
			return this;
		}
		if (isEmpty()) {
			return c;
		}
		Criteria r = new Criteria();
		r.left = this;
		r.right = c;
		r.or = or;
		return r;
	}
}

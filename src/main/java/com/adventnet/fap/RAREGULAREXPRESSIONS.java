/*
 * Names the RARegularExpressions table and its two columns, REG_EX_ID at index 1 and
 * REGULAR_EXPRESSION at index 2.
 */
package com.adventnet.fap;

public final class RAREGULAREXPRESSIONS
{
    private RAREGULAREXPRESSIONS()
    {
        // Avoid instantiation
    }

    public static final String TABLE = "RARegularExpressions";
    public static final String REG_EX_ID = "REG_EX_ID";
    public static final int REG_EX_ID_IDX = 1;
    public static final String REGULAR_EXPRESSION = "REGULAR_EXPRESSION";
    public static final int REGULAR_EXPRESSION_IDX = 2;
}

/*
 * Constants for the ADSMenu table and its seven columns, each with an _IDX int giving the column's
 * position, counted from 1 in declaration order.
 */
package com.adventnet.adsf;

public final class ADSMENU
{
    private ADSMENU(){}

    public static final String TABLE = "ADSMenu";

    public static final String MENU_ID = "MENU_ID";

    public static final int MENU_ID_IDX = 1;

    /**
     * NAME at 2 is a separate column from DISPLAY_NAME at 3.
     */
    public static final String NAME = "NAME";

    public static final int NAME_IDX = 2;

    /**
    * <p> Name of the menu to be displayed in UI</p>
    */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";

    public static final int DISPLAY_NAME_IDX = 3;

    /**
    * <p> Description of the menu</p>
    */
    public static final String DESCRIPTION = "DESCRIPTION";

    public static final int DESCRIPTION_IDX = 4;

    public static final String ICON_STYLE = "ICON_STYLE";

    public static final int ICON_STYLE_IDX = 5;

    public static final String TOOL_TIP_TEXT = "TOOL_TIP_TEXT";

    public static final int TOOL_TIP_TEXT_IDX = 6;

    /**
     * ONCLICK_FUNC is the last column, at position 7.
     */
    public static final String ONCLICK_FUNC = "ONCLICK_FUNC";

    public static final int ONCLICK_FUNC_IDX = 7;
}

/*
 * Names the table ADSStatusBoxes and its nine columns, each paired with an int position from 1 to
 * 9 in declaration order. BOX_ID at position 1 shares its name with the third column of
 * ADSStatusMessages.
 */
package com.adventnet.adsf;

//ADSSTATUSBOXES ADS Table

public final class ADSSTATUSBOXES
{
	private ADSSTATUSBOXES()
	{
	}

	public static final String TABLE        = "ADSStatusBoxes";
	public static final String BOX_ID       = "BOX_ID";
	public static final int    BOX_ID_IDX=1;
	public static final String BOX_NAME     = "BOX_NAME";
	public static final int    BOX_NAME_IDX=2;
	public static final String BOX_STYLE    = "BOX_STYLE";
	public static final int    BOX_STYLE_IDX= 3;
	public static final String BOX_TEMPLATE_NAME = "BOX_TEMPLATE_NAME";
	public static final int    BOX_TEMPLATE_NAME_IDX = 4;
	/**
	 * LHS_ICON_STYLE at 5 and CLOSE_ICON_STYLE at 7 are separate from BOX_STYLE at 3. ADSProducts
	 * has its own ICON_STYLE, also at 5, under a different name.
	 */
	public static final String LHS_ICON_STYLE = "LHS_ICON_STYLE";
	public static final int    LHS_ICON_STYLE_IDX=5;
	public static final String IS_SLIDE_OPEN  = "IS_SLIDE_OPEN";
	public static final int    IS_SLIDE_OPEN_IDX= 6;
	public static final String CLOSE_ICON_STYLE  = "CLOSE_ICON_STYLE";
	public static final int    CLOSE_ICON_STYLE_IDX= 7;
	public static final String CLOSE_ACTION_SCRIPT  = "CLOSE_ACTION_SCRIPT";
	public static final int    CLOSE_ACTION_SCRIPT_IDX= 8;
	public static final String AUTO_CLOSE = "AUTO_CLOSE";
	public static final int    AUTO_CLOSE_IDX = 9;
}

/*
 * Constants for the ADSOrgSettings table: ORG_ID at 1, then two message size columns at 2 and 3
 * and RECIPIENT_LIMIT at 4, each with its _IDX position.
 */
package com.adventnet.adsf;

public final class ADSORGSETTINGS
{
    private ADSORGSETTINGS(){}

    public static final String TABLE = "ADSOrgSettings";

    public static final String ORG_ID = "ORG_ID";

    public static final int ORG_ID_IDX = 1;

    public static final String MESSAGE_SENDING_SIZE = "MESSAGE_SENDING_SIZE";

    public static final int MESSAGE_SENDING_SIZE_IDX = 2;

    public static final String MESSAGE_RECEIVING_SIZE = "MESSAGE_RECEIVING_SIZE";

    public static final int MESSAGE_RECEIVING_SIZE_IDX = 3;

    public static final String RECIPIENT_LIMIT = "RECIPIENT_LIMIT";

    public static final int RECIPIENT_LIMIT_IDX = 4;
}

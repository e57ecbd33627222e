/*
 * Copies the RIGHTS_GUID, COMMON_NAME and DISPLAY_NAME columns of one row into string fields,
 * casting each value to String.
 */
package com.calvodex.fap.common.server.schema;

import com.adventnet.persistence.Row;

/**
 * Holds one AUDPropertySets row.
 */
public class PropertySet {

	private String rightsGuid = null;
	private String commonName = null;
	private String displayName = null;

	public PropertySet(Row row) {
		this.rightsGuid = (String) row.get("RIGHTS_GUID");
		this.commonName = (String) row.get("COMMON_NAME");
		this.displayName = (String) row.get("DISPLAY_NAME");
	}
}

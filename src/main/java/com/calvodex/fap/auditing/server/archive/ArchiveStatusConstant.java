/*
 * Resource-bundle keys for the four states of loading or unloading a restored archive event table,
 * shared as string constants.
 */
package com.calvodex.fap.auditing.server.archive;

public class ArchiveStatusConstant {
    
	
	public static final String LOADED="fap.RestoreArchivedEventTable.Loaded";//No I18N
	public static final String LOADING="fap.RestoreArchivedEventTable.Loading";//No I18N
	public static final String UNLOADING="fap.RestoreArchivedEventTable.Unloading";//No I18N
	public static final String UNLOADED="fap.RestoreArchivedEventTable.Unloaded";//No I18N
	
}

/*
 * Lazily creates one shared holder of the free and total space, in megabytes, of the disk that
 * holds the database data directory. The constructor measures once, and calculateDiskSpace
 * measures both values again and returns true only when neither is -1. The getters return the last
 * measured values.
 */
package com.calvodex.fileauditplus.modules.diskspace;

import java.util.logging.Logger;

public class DiskSpace {
	private static Logger logger = Logger.getLogger("NotificationLogger");

	private static volatile DiskSpace instance = null;

	private Long freeDiskSpace = null;
	private Long totalDiskSpace = null;

	public static DiskSpace getInstance() {
		if (instance == null) {
			synchronized (DiskSpace.class) {
				if (instance == null) {
					instance = new DiskSpace();
				}
			}
		}

		return instance;
	}

	private DiskSpace() {
		this.calculateDiskSpace();
	}

	public Boolean calculateDiskSpace() {
		freeDiskSpace = DiskSpaceUtil.getFreeDiskSpace();
		totalDiskSpace = DiskSpaceUtil.getTotalDiskSpace();
		if (!freeDiskSpace.equals(-1L) && !totalDiskSpace.equals(-1L)) {
			return true;
		} else {
			return false;
		}
	}

	public Long getDiskSpace() {
		return freeDiskSpace;
	}

	public Long getTotalSpace() {
		return totalDiskSpace;
	}

}

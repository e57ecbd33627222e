// Stand-in for the outside framework's database backup: pg_dump of the configured database into BACKUPDIR/BACKUPFILE.zip.
package com.adventnet.mfw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupDB
{
	public static void backup(Properties props) throws Exception
	{
		Properties db = new Properties();
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("server.home"), "conf/database_params.conf"))) {
			db.load(in);
		}
		ProcessBuilder pb = new ProcessBuilder("pg_dump", "-h", db.getProperty("host"), "-p", db.getProperty("port"), "-U", db.getProperty("username"), db.getProperty("database"));
		pb.environment().put("PGPASSWORD", db.getProperty("password"));
		pb.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process proc = pb.start();
		File zip = new File(props.getProperty("BACKUPDIR"), props.getProperty("BACKUPFILE") + ".zip");
		try (InputStream in = proc.getInputStream(); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(db.getProperty("database") + ".sql"));
			in.transferTo(out);
		}
		if (proc.waitFor() != 0) {
			throw new Exception("pg_dump failed with exit code " + proc.exitValue());
		}
	}
}

/*
 * Checks that ZipUtility writes a password-protected archive from a folder, that the archive
 * carries the 7z signature, and that it extracts with the right password and refuses the wrong
 * one. A second test shows that a failed folder zip leaves its source files in place. The server
 * is started once before either test runs.
 */
package com.calvodex.fap.common.server.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.fap.api.RestTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ZipUtility writes and reads back real (encrypted) 7z archives. */
class ZipUtilityTest
{
	@BeforeAll
	static void init() throws Exception
	{
		RestTestSupport.start();
	}

	@Test
	void archiveIsSevenZipAndReadsBack(@TempDir Path dir) throws Exception
	{
		Path source = Files.createDirectories(dir.resolve("export"));
		Path report = Files.writeString(source.resolve("report.csv"), "user,action\nbob,read\n");
		ArrayList<String> include = new ArrayList<>();
		include.add(report.toString());
		// Arguments are the folder, the archive base name, an empty list, the files to include,
		// the password and three flags; 0 is returned on success.
		assertEquals(0, ZipUtility.createZipFiles(source.toString(), "report", new ArrayList<String>(), include, "secret", false, false, true));
		// The archive is named .zip even though it is written in 7z format.
		Path archive = source.resolve("report.zip");
		// Only the first six bytes are compared, against the fixed 7z signature.
		assertArrayEquals(new byte[] {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C}, Arrays.copyOf(Files.readAllBytes(archive), 6));
		assertFalse(Files.exists(report), "included files are deleted after zipping");

		Path restore = Files.createDirectories(dir.resolve("restore"));
		Files.copy(archive, restore.resolve("report.zip"));
		// This form takes the archive name relative to the target folder, so the archive is copied
		// there first.
		ZipUtility.unZipFiles("report.zip", restore.toString(), "secret");
		assertEquals("user,action\nbob,read\n", Files.readString(restore.resolve("report.csv")));
		// This form takes Files and answers 1 when the password is wrong.
		assertEquals(1, ZipUtility.unZipFiles(archive.toFile(), dir.resolve("wrong").toFile(), null, null, "wrong"));
	}

	@Test
	void failedFolderZipKeepsTheFiles(@TempDir Path dir) throws Exception
	{
		Path report = Files.writeString(dir.resolve("report.csv"), "user,action\n");
		// A sub folder cannot be read as a file, so zipping the folder fails.
		Files.createDirectories(dir.resolve("old"));
		// Any Exception satisfies assertThrows; the folder holds report.csv and the sub folder
		// old.
		assertThrows(Exception.class, () -> ZipUtility.createZipFile(dir.toString(), "reports", false, new ArrayList<String>()));
		assertTrue(Files.exists(report), "the files stay when the zip fails");
	}
}

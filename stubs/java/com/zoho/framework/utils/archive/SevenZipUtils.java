// Stand-in for the outside archive utility: 7z archives (LZMA2, AES-encrypted when a password is
// given) through commons-compress (which needs org.tukaani:xz). Both calls return 0 on success, 1
// on failure.
package com.zoho.framework.utils.archive;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

public class SevenZipUtils
{
	private static final Logger LOGGER = Logger.getLogger(SevenZipUtils.class.getName());

	/**
	 * Writes destDir/name.zip (name kept when it already ends in .zip or .7z) holding the include
	 * files (full paths, or paths under srcDir), or every file under srcDir when none are given,
	 * less the exclude files (full paths or names). Entry names are relative to srcDir.
	 */
	public static int zip(File srcDir, String name, File destDir, boolean flag1, boolean flag2, ArrayList include, ArrayList exclude, String password, String encryption)
	{
		File archive = new File(destDir, name.endsWith(".zip") || name.endsWith(".7z") ? name : name + ".zip").getAbsoluteFile();
		Path base = srcDir.getAbsoluteFile().toPath();
		try {
			List<Path> files = new ArrayList<>();
			if (include != null && !include.isEmpty()) {
				for (Object o : include) {
					files.add(base.resolve(o.toString()));
				}
			} else {
				try (Stream<Path> s = Files.walk(base)) {
					s.filter(Files::isRegularFile).forEach(files::add);
				}
			}
			try (SevenZOutputFile out = password == null || password.isEmpty() ? new SevenZOutputFile(archive) : new SevenZOutputFile(archive, password.toCharArray())) {
				for (Path f : files) {
					if (f.equals(archive.toPath()) || exclude != null && (exclude.contains(f.toString()) || exclude.contains(f.getFileName().toString()))) {
						continue;
					}
					String entry = f.startsWith(base) ? base.relativize(f).toString().replace(File.separatorChar, '/') : f.getFileName().toString();
					out.putArchiveEntry(out.createArchiveEntry(f.toFile(), entry));
					out.write(f);
					out.closeArchiveEntry();
				}
			}
			return 0;
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Cannot create 7z archive " + archive, e);
			archive.delete();
			return 1;
		}
	}

	/**
	 * Extracts the entries of archive into destDir; null or empty include means every entry.
	 */
	public static int unZip(File archive, File destDir, List include, List exclude, String password)
	{
		SevenZFile.Builder builder = SevenZFile.builder().setFile(archive);
		if (password != null && !password.isEmpty()) {
			builder.setPassword(password.toCharArray());
		}
		Path base = destDir.getAbsoluteFile().toPath().normalize();
		try (SevenZFile in = builder.get()) {
			for (SevenZArchiveEntry e : in.getEntries()) {
				String n = e.getName();
				if (e.isDirectory() || include != null && !include.isEmpty() && !include.contains(n) || exclude != null && exclude.contains(n)) {
					continue;
				}
				Path target = base.resolve(n).normalize();
				if (!target.startsWith(base)) {
					throw new IOException("Entry outside the target folder: " + n);
				}
				Files.createDirectories(target.getParent());
				try (InputStream s = in.getInputStream(e)) {
					Files.copy(s, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return 0;
		} catch (IOException e) {
			LOGGER.log(Level.SEVERE, "Cannot extract 7z archive " + archive, e);
			return 1;
		}
	}
}

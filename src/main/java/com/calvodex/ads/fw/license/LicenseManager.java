package com.calvodex.ads.fw.license;

import com.adventnet.tools.prevalent.CMDClass;
import com.adventnet.tools.prevalent.Validation;
import com.calvodex.fap.auditing.server.fileaudit.FileServerHandler;
import com.calvodex.fap.common.server.util.LicenseUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Validates an uploaded licence text with the licence framework and installs it; the product's
 * LicenseUtil then reloads the licence and applies its limits.
 */
public class LicenseManager {

	private final String homeDir = System.getProperty("server.home") + File.separator;
	private final String licenseFile;

	public LicenseManager(String product, String licenseContent) throws Exception {
		File file = new File(homeDir + "temp", product + "License.xml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), (licenseContent == null ? "" : licenseContent).getBytes(StandardCharsets.UTF_8));
		licenseFile = file.getAbsolutePath();
	}

	/**
	 * Throws when the licence is not valid.
	 */
	public boolean isValidateLicense() throws Exception {
		Vector users = new CMDClass().getUserList(licenseFile);
		if (users == null || users.isEmpty() || !Validation.getInstance().doValidation(homeDir, (String) users.elementAt(0), licenseFile, false)) {
			throw new Exception("Invalid License File");
		}
		return true;
	}

	public void applyLicense() throws Exception {
		Validation.getInstance().copyLicenseFile(homeDir, licenseFile);
		LicenseUtil.updateLicenseFiles();
		FileServerHandler.updateFileServerLicense();
		LicenseUtil.updateDataDiscoveryServerLicense();
	}

	/**
	 * "F" free, "T" trial or "R" registered.
	 */
	public static String getLicenseCode() {
		return LicenseUtil.getLicenseType();
	}
}

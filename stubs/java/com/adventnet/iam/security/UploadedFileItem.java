// Stand-in for the outside framework's uploaded file: the client's file name and the server-side copy.
package com.adventnet.iam.security;

import java.io.File;

public class UploadedFileItem
{
	private final String fileName;
	private final File uploadedFile;

	public UploadedFileItem(String fileName, File uploadedFile)
	{
		this.fileName = fileName;
		this.uploadedFile = uploadedFile;
	}

	public String getFileName()
	{
		return fileName;
	}

	public File getUploadedFile()
	{
		return uploadedFile;
	}
}

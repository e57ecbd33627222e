package com.calvodex.fap.common.server.util;

import com.calvodex.fap.common.server.i18n.AdventNetResourceBundle;
import com.calvodex.fap.common.server.i18n.ResourceBundleMgr;
import com.zoho.framework.utils.archive.SevenZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * <code>ZipUtility</code> class contains the Zip methods which are used for
 * create zip file for compressing the big size of file.
 */
public class ZipUtility {

	private static Logger reportLogger = Logger.getLogger("ReportLogger");
	private static AdventNetResourceBundle rb = ResourceBundleMgr.getInstance().getBundle();
    /**
     * Shared by the read buffer and the BufferedInputStream, so each read copies at most 8192
     * bytes into the entry.
     */
    private static int archiveBufferSize = 8192;
	
    /**
	 * Used to create zip file for the necessary directory and files.
	 * @param directoryName - take the directory to be zipped 
	 * @param zipFileName - zip file name 
	 * @param isDirectoryRemove - remove the directory after zipping
	 */
	public static void createZipFile ( String directoryName , String zipFileName , boolean isDirectoryRemove ) throws Exception
	{
		// Zips the files found one level below directoryName into
		// "<directoryName>/<zipFileName>.zip". Files lying directly in directoryName are not
		// added, so the new zip never picks itself up. Exceptions propagate to the caller, but the
		// finally block still runs.
		BufferedInputStream origin = null;
		FileOutputStream dest = null;
		ZipArchiveOutputStream out = null;
		List<File> files = null ;
		File directory = null;
		FileInputStream fi = null;
		boolean isZipped = false;
		
		try {
			
			directory = new File ( directoryName ) ;
			if ( directory.isDirectory() )
			{
				reportLogger.log ( Level.INFO , "zipFileName is "+zipFileName );
				// The zip is written inside the source directory, not next to it.
				zipFileName = directory.getAbsolutePath () + File.separator +  zipFileName + ".zip" ;		
				files = filenamesSubDirectories(directoryName);
				List arr = new ArrayList ( files.size() );
				dest = new FileOutputStream(zipFileName);
				out = new ZipArchiveOutputStream( new BufferedOutputStream ( dest ) );
				//setting the enconding to store the localized file name to handle the unicode characters correctly		
				out.setEncoding(rb.getString("UTF-8"));
				//setting the default compression method as deflate	
				out.setMethod(ZipArchiveOutputStream.DEFLATED);
				
				byte data[] = new byte[archiveBufferSize];
				for( int i = 0; i<files.size(); i++)
				{
					String fileName = files.get(i).getName();
					String name = fileName;
					// Every collected file name must contain a dot. Otherwise lastIndexOf returns
					// -1, substring throws, and the whole zip is aborted.
					int pos=name.lastIndexOf(".");
					String extn=name.substring(pos);
					name=name.substring(0,pos);
					
					// Entry names get the lower-cased parent folder appended before the extension,
					// for example "report.csv" under "SRV1" becomes "report_srv1.csv". This keeps
					// same-named files from different subfolders apart.
					try{
						fileName = name + "_" + files.get(i).getParentFile().getName().toLowerCase() + extn;
					}catch(Exception ex){
						reportLogger.info("  exception while appending servername in Zip file  "+ex.getMessage());
					}
					try{
						// Parses the leading "dd_MM_yyyy_HH_mm_ss" part of the name. If the name
						// does not start with that pattern, the current time is used instead.
						SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
						arr.add( i, sdf.parse(fileName).getTime()); 
					}
					catch(ParseException pe)
					{
						reportLogger.log(Level.INFO,"parsing exception occured in direcory "+directoryName);
						arr.add(i,System.currentTimeMillis());
						
					}
					reportLogger.log(Level.INFO,"ADDING  {0} To zip {1}" , new Object [] {fileName,zipFileName});
					fi = new FileInputStream ( files.get(i) );
					origin = new BufferedInputStream(fi, archiveBufferSize);
	             
					ZipArchiveEntry entry = new ZipArchiveEntry(fileName);
					
					out.putArchiveEntry(entry);
	              
					int count;
	                
					while((count = origin.read(data, 0, archiveBufferSize)) != -1) 
					{
						out.write(data, 0, count);
					}
	                
					try
					{
						fi.close();
					}
					catch ( Exception ex ) 
					{
						ex.printStackTrace();
					}
					origin.close();
				}
				isZipped = true;
			}
		}
		finally
		{
			try
			{
				if ( fi != null )
				{
					fi.close();
				}
			}
			catch ( Exception ex ) 
			{
				ex.printStackTrace();
			}
			try
			{
				if ( origin != null )
				{
					origin.close();
				}
			}
			catch ( Exception ex ) 
			{
				ex.printStackTrace();
			}
	
			if( out != null )
			{
				try
				{
					// The last entry is finished here; each earlier entry was finished by the next
					// putArchiveEntry.
					try
					{
						out.closeArchiveEntry();
					}
					catch ( IOException ex )
					{
						reportLogger.log ( Level.FINE , "no open zip entry to close" );
					}
					out.close();
				} 
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
			}
			
			if ( dest != null )
			{
				try
				{
					dest.close();
				}
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
			}
			
			// Source files are deleted only when every one of them went into the zip.
			if ( files != null && isZipped )
			{
				for (int i=0 ; i < files.size() ; i++ )
				{
					files.get(i).delete();
				}
			}
			
			// File.delete removes a directory only when it is empty.
			if( isDirectoryRemove == true )
			{
				directory.delete();
			}
		}
	}

	/**
	 * Used to filenames subdirectories
	 * @param storagePath - directory path
	 * @return filenamesList - list which contains the files of the subdirectories
	 * @throws Exception
	 */
	private static List<File> filenamesSubDirectories (String storagePath) throws Exception
	{
		// Collects the direct children, files and folders alike, of each immediate subdirectory of
		// storagePath. storagePath must be an existing directory, because list returns null
		// otherwise.
		List<File> fileNamesList = new ArrayList<File>();
		
		File file = new File(storagePath);
		String[] directories = file.list (new FilenameFilter() 
			{
				public boolean accept(File current, String name) 
				{
					return new File(current, name).isDirectory() ;
				}
			});
		
		for ( String directoryName : directories )
		{	
			file = new File ( storagePath + File.separator + directoryName ) ;
			fileNamesList.addAll ( Arrays.asList( file.listFiles() ) ) ;
		}
		return fileNamesList ;	
	}

	/**
	 * Used to create zip file for the necessary directory and files.
	 * @param directoryName - take the directory to be zipped 
	 * @param zipFileName - zip file name 
	 * @param isDirectoryRemove - remove the directory after zipping
	 * @param emptyFileList - list which contains the file names wants to exclude from the zip file
	 */
	public static void createZipFile ( String directoryName, String zipFileName , boolean isDirectoryRemove ,ArrayList emptyFileList) throws Exception
	{
		// Zips only the top-level entries of the directory. Exceptions inside the loop are printed
		// and passed on to the caller, and the files are then kept.
		File directory = new File ( directoryName );
		if (directory.isDirectory()) 
		{
			zipFileName = directory.getAbsolutePath () + File.separator + zipFileName + ".zip";
			// The listing is taken before the zip is created, so the zip is neither added to
			// itself nor deleted in the cleanup loop.
			File[] files = directory.listFiles();
			ArrayList arr = new ArrayList();
			
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFileName);
			ZipArchiveOutputStream out = new ZipArchiveOutputStream( new BufferedOutputStream ( dest ) );
			FileInputStream fi = null;
			boolean isZipped = false;
			try
			{
				//setting the enconding to store the localized file name to handle the unicode characters correctly
				out.setEncoding(rb.getString("adap.ZipUtility.mail.ZipEncoding"));
				//setting the default compression method as deflate
				out.setMethod(ZipArchiveOutputStream.DEFLATED);
				
				byte data[] = new byte[archiveBufferSize];
				String temp = null;
				int k = 0;
				for(int i=0; i<files.length; i++) 
				{
					boolean zipsendflag = false;
					// Underscores become spaces before matching, for example "Daily_Report_01.csv"
					// is tested as "Daily Report 01.csv" and so matches an exclude entry "Daily
					// Report".
					temp=files[i].getName().replaceAll ("_", " ");
					// Starts at index 1, so the first element of emptyFileList never excludes
					// anything.
					for(int j=1;j < emptyFileList.size(); j++)
					{
						if(temp.indexOf((String)emptyFileList.get(j)) != -1)
						{
							zipsendflag = true;
						}
					}
					if(zipsendflag == false)
					{
						String fileName = files[i].getName();
						try{
							SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
							arr.add( k, sdf.parse(fileName).getTime()); 
						}
						catch(ParseException pe)
						{
							reportLogger.log(Level.INFO,"parsing exception occured in direcory "+directoryName);
							arr.add(k,System.currentTimeMillis());

						}
						reportLogger.log(Level.INFO,"ADDING  {0} To zip {1}" , new Object [] {fileName,zipFileName});
						fi = new FileInputStream(files[i]);
						origin = new BufferedInputStream(fi, archiveBufferSize);
						ZipArchiveEntry entry = new ZipArchiveEntry(fileName);
						out.putArchiveEntry(entry);
						int count;
						while ( ( count = origin.read(data, 0, archiveBufferSize) ) != -1 )
						{
							out.write(data, 0, count);
						}
						try 
						{
							fi.close();
						} 
						catch ( Exception ex ) 
						{
							ex.printStackTrace();
						}
						origin.close();
						k++;
					}	
				}
				isZipped = true;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				throw ex;
			} 
			finally 
			{
				try 
				{
					if ( fi != null )
					{
						fi.close();
					}
				}
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
				try 
				{
					if ( origin != null )
					{
						origin.close();
					}
				}
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
				try
				{
					if ( out != null )
					{
						try
						{
							out.closeArchiveEntry();
						}
						catch ( IOException ex )
						{
							reportLogger.log ( Level.FINE , "no open zip entry to close" );
						}
						out.close();
					}
				}
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
				try
				{
					if ( dest != null )
					{
						dest.close();
					}
				}
				catch ( Exception ex ) 
				{
					ex.printStackTrace();
				}
	
				// Once the zip is complete, every listed file is deleted, including the ones
				// excluded from the zip.
				for (int i=0 ; isZipped && i < files.length ; i++ )
				{
					files[i].delete();
				}
				
				if( isDirectoryRemove == true )
				{
					directory.delete();
				}
			}
		}
	}
	
	/**
	 * Used to create zip file with password protection for the input file
	 * @param storagePath - the directory of the zip file
	 * @param zipFileName - name of the zip file
	 * @param fileName - name of the file to be zipped
	 * @param password - password to secure the file
	 * @return status - result of the zip operation
	 */
    public static int createZipFile(String storagePath,String zipFileName,String fileName,String password)
    {
    	// Wraps the single file as the only include entry. Nothing is deleted and no folder is
    	// removed.
    	ArrayList includeFileList = new ArrayList();
    	includeFileList.add(fileName);
    	return createZipFiles(storagePath, zipFileName, new ArrayList(), includeFileList, password, false, false, false);
    }
    
    /**
     * Used to create zip file for a given folder with password protected zip files & folder
     * @param storagePath - the directory of the zip files
     * @param zipFileName - name of the zip directory
     * @param excludeFileList - files to be excluded from zipping
     * @param includeFileList - files to be included for zipping
     * @param password - password to secure the zip content
     * @param isDirectoryRemove - true to remove the source zip folder
     * @param isFilesDeleted - true to delete the zipped files under the source folder
     * @param deleteIncludedFiles - true to delete the includedfiles under the source folder
     * @return status - result of the zip operation
     */
    public static int createZipFiles(String storagePath,String zipFileName,ArrayList excludeFileList,ArrayList includeFileList,String password,boolean isDirectoryRemove,boolean isFilesDeleted,boolean deleteIncludedFiles) {
    	// Stays 0 when SevenZipUtils.zip throws, because the exception is only printed.
    	int retVal = 0;
    	try {
    		
    		 File zipFolder=new File(storagePath);
    		 String encAlgo = null;
    		 retVal = SevenZipUtils.zip(zipFolder, zipFileName, zipFolder, false, false, includeFileList, excludeFileList, password, encAlgo);
    		 //Deleting the Zipped Files
    		 if(isFilesDeleted || deleteIncludedFiles){
    			 File[] files = zipFolder.listFiles();
        		 for(int i = 0; i < files.length; i++)
        		 {
        			 String filename1 = files[i].getName();
        			 // isFilesDeleted takes precedence: every file whose name does not contain
        			 // "<zipFileName>.zip" is deleted, included or not.
        			 if(isFilesDeleted){
        				 // keep the created zip file itself
        				 if(!filename1.contains(zipFileName+".zip"))
        				 {
        					 files[i].delete();
        				 }
        			 }else{
        				 // Include entries must be full paths built as storagePath + separator +
        				 // name, for example "/data/out" and "a.csv" give "/data/out/a.csv". Bare
        				 // names never match.
        				 if(includeFileList.contains(zipFolder+File.separator+filename1)) {
        					 files[i].delete();
        				 }
        			 }
        		 }
    		 }
    		 if(isDirectoryRemove){
    			 zipFolder.delete();
    		 }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	return retVal;
    }
    
    /**
     * Unzip the content within the given zipped folder
     * @param fileName - name of the file with extn
     * @param folderName - name of the zip directory
     * @param password - password to be used to decrypt and unzip the content
     */
	public static int unZipFiles(String fileName,String folderName,String password) {
			// The archive is expected inside folderName and is extracted into that same folder.
			// Returns 0 if anything throws.
			int ret = 0;
			try{
				reportLogger.info("Archived File Name "+fileName);
				reportLogger.info("Unzipped Folder Name "+folderName);
				File zipFile = new File(folderName+File.separator+fileName); 
				File destinationFolder = new File(folderName); 
				ret = unZipFiles(zipFile,destinationFolder,null,null,password);
				reportLogger.info("The File "+fileName+" unzipped successfully in "+folderName);
			}catch(Exception ex){
				reportLogger.info("Problem while unzipping the File "+fileName+" in "+folderName+"\nError is "+ex.getMessage());
				ex.printStackTrace();;
			}
			return ret;
	}
	
    /**
     * Used to unzip the folder contents
     * @param zipFile - zip file to be unzipped
     * @param destinationFolder - folder where the zipped content should be extracted
     * @param includeFileList - files to be included for extraction
     * @param excludeFileList - files to be excluded from extraction
     * @param archivePassword - zip password
     * @return result of the unzip operation
     * @throws IOException
     * @throws InterruptedException 
     */
	public static int unZipFiles(File zipFile,File destinationFolder,List<String> includeFileList,List<String> excludeFileList,String archivePassword) throws IOException, InterruptedException {
		// Passing null include and exclude lists is how the wrapper asks for all entries.
		// Exceptions propagate.
		return SevenZipUtils.unZip(zipFile, destinationFolder, includeFileList, excludeFileList, archivePassword);
	}
}

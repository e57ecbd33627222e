/*
 * Keeps heap-dump files from piling up in the logs directory and writes thread dumps there.
 * dumpFileHandler deletes every file whose name starts with java_pid except the two most recently
 * modified, and heapFileCleaner points it at the logs folder one level above the working
 * directory. getThreadDump formats each live thread's name, ID, state, full stack and lock details
 * into a timestamped text file and reports the outcome in a map.
 */
package com.calvodex.fap.common.server.util;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CreateThreadDump {
	public void heapFileCleaner() 
	{
		// The .. step places logs beside the working directory rather than inside it.
		String userDir =System.getProperty("user.dir"); //No I18N
		userDir = userDir+ File.separator+File.separator+".."+File.separator+"logs"; //No I18N
		dumpFileHandler(userDir);
	}

	public void dumpFileHandler(String userDir)
	{
		ArrayList<File> dumpFiles = new ArrayList<File>();
		File file = new File(userDir);
		// A missing directory is created, and a null listing ends the method with nothing deleted.
		if( !file.isDirectory())
		{
			file.mkdirs();
		}
		File[] fileList = file.listFiles();
		if(fileList == null)
		{
			return;
		}
		int fileList_size = fileList.length;
		for(int i=0;i<fileList_size;i++)
		{
			if( ( !fileList[i].isDirectory() ) && ( fileList[i].getName().startsWith("java_pid") )) //No I18N
			{
				dumpFiles.add(fileList[i]);
			}
		}
		// Cleanup runs only when more than two dump files exist. One pass tracks the two newest by
		// lastModified, so files modified at times 1, 3 and 2 leave 3 as newest and 2 as second,
		// and only the file from time 1 is deleted.
		if(dumpFiles.size()>2)
		{
			File[] files = new File[dumpFiles.size()];
			files = dumpFiles.toArray(files);
			File firstMostRecent = null;
			File secondMostRecent = null;
			for(File heapFile:files)
			{
				if( ( firstMostRecent == null ) || ( firstMostRecent.lastModified() < heapFile.lastModified() ) )
				{
					secondMostRecent = firstMostRecent;
					firstMostRecent = heapFile;
				}
				else if( ( secondMostRecent == null ) || ( secondMostRecent.lastModified() < heapFile.lastModified() ) )
				{
					secondMostRecent = heapFile;
				}
			}
			for(File heapFile:files)
			{
				if( ( ! ( firstMostRecent.toString().equals(heapFile.toString()) ) ) && ( ! ( secondMostRecent.toString().equals(heapFile.toString()) ) ) )
				{
					heapFile.delete();
				}
			}

		}
	}

	public HashMap<String, Object> getThreadDump()
	{
		HashMap<String,Object> fileCreationStatus = new HashMap<String,Object>();
		StringBuilder dump = new StringBuilder();
		try 
		{
			Long time = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss  yyyy:MM:dd");
			String lastmod = format.format(new Date(time));
			dump.append("$ Log is generated at "+lastmod);
			ThreadMXBean threadmxbean = ManagementFactory.getThreadMXBean();
			// Integer.MAX_VALUE requests whole stacks; entries are null for threads that ended
			// after their IDs were read, and the loop skips those entries.
			ThreadInfo[] threadinfos = threadmxbean.getThreadInfo(threadmxbean.getAllThreadIds(), Integer.MAX_VALUE);

			for(ThreadInfo threadinfo : threadinfos)
			{
				if(threadinfo == null)
				{
					continue;
				}
				dump.append("\n\nThread Name:");
				dump.append('"');
				dump.append(threadinfo.getThreadName());
				dump.append("\" ");
				dump.append("\nThread ID:");
				dump.append('"');
				dump.append(threadinfo.getThreadId());
				dump.append("\" ");
				dump.append("\n java.lang.Thread.State: ");
				Thread.State sta = threadinfo.getThreadState();
				dump.append(sta);
				StackTraceElement[] stacktraceElements = threadinfo.getStackTrace();
				for(StackTraceElement stacktraceElement : stacktraceElements)
				{
					dump.append("\n       at ");
					dump.append(stacktraceElement);
				}

				// A null lock owner or lock name is written as -.
				String lockOwnername = (threadinfo.getLockOwnerName() != null ?threadinfo.getLockOwnerName():"-");
				String lockName = (threadinfo.getLockName() != null ? threadinfo.getLockName():"-");

				dump.append("\n Lock Owner Name:"+lockOwnername);
				dump.append("\n Lock Name:"+lockName);

				dump.append("\n\n");
			}
			// Stripping the "bin" folder from the working directory places the dump in logs beside bin. The
			// millisecond timestamp keeps file names distinct.
			String workDir = System.getProperty("user.dir"); //No I18N
			if(workDir.endsWith(File.separator + "bin"))
			{
				workDir = workDir.substring(0, workDir.length() - (File.separator + "bin").length());
			}
			String fileName = workDir+File.separator+"logs"+File.separator+"Thread_Dump_"+time+".txt"; //No I18N
			// false overwrites any file with the same name, and closing in finally releases the
			// handle even when the write fails.
			FileWriter write = new FileWriter(fileName,false);
			try
			{
				write.write(dump.toString());
			}
			finally
			{
				write.close();
			}
			fileCreationStatus.put("fileName", fileName); //No I18N
			fileCreationStatus.put("status", Boolean.TRUE);
			return fileCreationStatus;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
			// On failure the map carries only status false, with no fileName entry.
			fileCreationStatus.put("status", Boolean.FALSE);
			return fileCreationStatus;
		} 
	}
}

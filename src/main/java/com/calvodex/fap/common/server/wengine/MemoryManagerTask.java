/*
 * Task-engine job that measures what share of the maximum Java heap is in use. When the share
 * exceeds 80 percent, it records a timestamped line in memOut.txt under the logs folder of the
 * product.home system property. executeTask computes the percentage and calls writeToFile, which
 * creates the logs directory if it is missing. It then rewrites the file as its old lines plus the
 * new one.
 */
package com.calvodex.fap.common.server.wengine;

import com.adventnet.taskengine.Task;
import com.adventnet.taskengine.TaskContext;
import com.adventnet.taskengine.TaskExecutionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * If the java memory used is greater than 80 % of the total memory
 * it is written to a file for further analysis
 * 
 * 
 */
public class MemoryManagerTask implements Task {

	private static Logger reportLogger = Logger.getLogger("ReportLogger");
	@SuppressWarnings("static-access")
	public void executeTask(TaskContext taskContext)throws TaskExecutionException
	{
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();//bytes
		long allocatedMemory = runtime.totalMemory();//bytes
		long freeMemory = runtime.freeMemory();//bytes
		// Free memory counts both the unused part of the reserved heap and the part not yet
		// reserved up to the maximum. Example: max 1024 MB, allocated 512 MB and free 100 MB give
		// 100 + 512 = 612 MB free and 1024 − 612 = 412 MB used.
		long totalfreeMemory =  freeMemory + (maxMemory - allocatedMemory);
		long totalusedMemory = maxMemory - totalfreeMemory;
		
	
		reportLogger.log(Level.INFO,"max memory: "+maxMemory);
		reportLogger.log(Level.INFO,"allocated memory: "+allocatedMemory);
		reportLogger.log(Level.INFO,"free memory: "+freeMemory);
		reportLogger.log(Level.INFO,"total free memory: "+totalfreeMemory);
		reportLogger.log(Level.INFO,"total used memory: "+totalusedMemory);
		float used = new Long(totalusedMemory).floatValue();
		float aval = new Long(maxMemory).floatValue();
		float usedPer = (used / aval) * 100f;
		// With those numbers the share is 412 / 1024 × 100 ≈ 40.2, so nothing is written. The test
		// is strictly greater, so exactly 80 also writes nothing.
		if(usedPer > 80)
		{
			reportLogger.log(Level.INFO,"Range Exceed % of Total Memory used: "+usedPer);
			writeToFile(new Float(usedPer).toString());
		}
		

	}
	
	private void writeToFile(String val)
	{
		reportLogger.log(Level.INFO,"writeToFile starts");

		String content = new Date(System.currentTimeMillis()).toString()+":Application uses "+val+"% of java heap space.";
		// An unset property concatenates as the text null, so the path becomes relative to the
		// working directory.
		String productHome = System.getProperty("product.home");
		String memOutDirStr = productHome+File.separator+"logs";
		reportLogger.log(Level.INFO,"content: "+content);
		reportLogger.log(Level.INFO,"productHome: "+productHome);
		reportLogger.log(Level.INFO,"memOutDirStr: "+memOutDirStr);

		File memOutDir = new File(memOutDirStr);
		if(!memOutDir.exists())
		{
			memOutDir.mkdir();
			reportLogger.log(Level.INFO,"memOutDir created: ");

		}
		// mkdir creates only the last path level, so existence is checked again and writing is
		// skipped if the directory still is not there.
		if(memOutDir.exists())
		{

			String processFileStr = productHome+File.separator+"logs"+File.separator+"memOut.txt";
			reportLogger.log(Level.INFO,"processFileStr : "+processFileStr);

			File processFile = new File(processFileStr);
			FileReader inputFileReader = null;
			FileWriter outFileWriter = null;
			String Inline = null;
			String wholefile = "";
			try
			{
				if(processFile.exists())
				{
					inputFileReader = new FileReader(processFile );
					BufferedReader bfre = new BufferedReader(inputFileReader);
					while( (Inline=bfre.readLine()) != null)
					{
						// Every line is rejoined with CRLF whatever its original ending, so the
						// whole file is normalised on each rewrite.
						wholefile  = wholefile +Inline+"\r\n";
					}	
				}		   
				wholefile = wholefile +content+"\r\n";
				// The writer opens in overwrite mode only after the old content has been read
				// fully into memory. The previous lines survive only through the wholefile string.
				outFileWriter = new FileWriter(processFile);
				outFileWriter.write(wholefile);
				reportLogger.log(Level.INFO,"File Write Success: ");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				try
				{
					if(inputFileReader != null)
					{
						inputFileReader.close();
						
					}
					if(outFileWriter != null)
					{
						outFileWriter.close();
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}

		}
	}
	
	public void stopTask() throws TaskExecutionException
	{
		
	}
	
}

/*
 * Runs a command through Windows cmd on its own thread and collects its standard output and error
 * text, stopping it after two minutes. After start, a caller waits for the thread or polls
 * finished, then reads getOutputStream and getErrorStream. Output lines from both streams are
 * stored with a trailing period. A password embedded in a "/user:" argument is written to the
 * process's standard input instead of appearing on the command line.
 */
package com.calvodex.fap.common.server.agent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class CreateProcess extends Thread{
	
	private String[] cmdsArray;
	private StringBuffer outputStrBuffer = new StringBuffer();
	private StringBuffer errorStrBuffer = new StringBuffer();
	public boolean finished = false;
	/**
	 * The 120000 ms (two-minute) limit is measured separately by each stream reader, from the
	 * moment that reader starts.
	 */
	private long timeOut = 120000l;
	
	public CreateProcess(String[] commands) {
		// The thread name joins the first two commands, so commands must have at least two
		// elements.
		super(commands[0]+commands[1]);
		this.cmdsArray = commands;
	}
	
	@Override
	public void run() {
		createAndRunProcess();
		this.finished = true;
	}
	
	private void createAndRunProcess() {
		try {
			Map<String, String> env = new HashMap<String, String>();
			int counter = 0;
			String password = "";
			// Three extra slots hold cmd, /V:ON and /C. For example, {"net","use","x"} becomes cmd
			// /V:ON /C net !FAP_1! !FAP_2!, with FAP_1=use and FAP_2=x.
			String[] modArr = new String[cmdsArray.length + 3];
			modArr[0] = "cmd";
			modArr[1] = "/V:ON";
			modArr[2] = "/C";
			modArr[3] = cmdsArray[0];
			// Arguments after the first are passed through environment variables that cmd expands
			// with delayed expansion, after the command line has been parsed;
			// a password appended as "###password" to the "/user:" argument is written to stdin
			for(String command : this.cmdsArray) {
				if(command.contains("/user:") && command.contains("###")) {
					// The text before "###" stays as the argument and the text after it becomes
					// the password.
					String[] split = command.split("###");
					command = split[0];
					password = split[1];
				}
				if(counter != 0) {
					String envName = "FAP_"+counter;
					env.put(envName, command);
					modArr[counter + 3] = "!"+ envName + "!";
				}
				counter++;
			}
			ProcessBuilder pb = new ProcessBuilder(modArr);
			Map<String, String> pbEnv = pb.environment();
			pbEnv.putAll(env);
			final Process proc = pb.start();
			// Closing the writer after the password ends the process's standard input, so a prompt
			// reading it does not wait for more.
			if(!password.isEmpty()) {
				BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(proc.getOutputStream(), "windows-1252"));
	            bw.write(password);
	            bw.flush();
	            bw.close();
	        }
			// Standard output and the error stream are read at the same time.
			Thread errorReader = new Thread() {
				@Override
				public void run() {
					CreateProcess.this.getStream("ErrorStream", proc);
				}
			};
			errorReader.start();
			this.getStream("OutputStream", proc);
			// Waiting for the error reader ensures both buffers are complete before run sets
			// finished.
			errorReader.join();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure to start or run the command is recorded as a fixed message in the error
			// buffer.
			this.setBuffer("ErrorStream", "The specified command could not be executed");
		}
	}
	
	/**
	 * Polls one stream without blocking. A line is read only when the reader is ready. Otherwise
	 * exitValue is tried: it throws IllegalThreadStateException while the process is alive, and
	 * the loop then sleeps 100 ms and checks the time limit. Reading stops once the process has
	 * exited and no input is ready.
	 */
	private void getStream(String bufferName, Process proc) {
		String bufferValue = null;
		long initialTime = System.currentTimeMillis();
		InputStream inpStr = (bufferName.equals("OutputStream")) ? proc.getInputStream() : proc.getErrorStream();
        BufferedReader tst = new BufferedReader(new InputStreamReader(inpStr));
		try {
			while(true) {
				if(tst.ready()) {
                    bufferValue = tst.readLine();
                    this.setBuffer(bufferName, bufferValue);
                    if(stopProcess(proc, initialTime)) break;
                }
				else {
					try {
						proc.exitValue();
                        break;
                    } catch(IllegalThreadStateException itse) {
                        try {
                            Thread.sleep(100);
                            if(stopProcess(proc, initialTime)) break;
                        } catch (InterruptedException ex) {
                        	ex.printStackTrace();
                        }
                    }
				}
			}
		} catch (IOException e) {
			this.setBuffer(bufferName, "Error running command: " + e);
		} finally {
			if (tst != null) {
				try {
					tst.close();
				} catch (IOException iee) {
					iee.printStackTrace();
				}
			}
		}
	}
	
	private void setBuffer(String bufferName, String bufferValue) {
		// Each line is followed by a period, so the lines "a" and "b" give "a.b.".
		if(bufferName.equals("OutputStream")) this.outputStrBuffer = this.outputStrBuffer.append(bufferValue).append(".");
		else this.errorStrBuffer = this.errorStrBuffer.append(bufferValue).append(".");
	}
	
	private String getBuffer(String bufferName) {
		return (bufferName.equals("OutputStream")) ? this.outputStrBuffer.toString() : this.errorStrBuffer.toString();
	}
	
	public String getOutputStream() {
		return this.getBuffer("OutputStream");
	}
	
	public String getErrorStream() {
		return this.getBuffer("ErrorStream");
	}
	
	private boolean stopProcess(Process proc, long initialTime) {
		if(System.currentTimeMillis() - initialTime > this.timeOut) {
			// On timeout, the error buffer receives a resource key rather than readable text, and
			// the process is destroyed.
			this.setBuffer("ErrorStream", "fap.configuration.gina.install_fail_time_exceeds");
			proc.destroy();
			return true;
		}
		return false;
	}
}

/*
 * Scans one file against a set of policies for a domain, and can then go on with further queued
 * files of that domain on the same thread. run hands the task to
 * ADHandler.impersonateForFileSearch, and doDataSearch does the work. It skips files unchanged
 * since the last scheduled read and parses the rest with Tika into a FapTikaContentHandler tied to
 * a PolicyBroker. It then triggers incidents, audits the file and reports the result to the
 * DLPExecutionTask. After each file it polls DataSearchHandler's queue. It takes over a task of
 * the same domain by copying its fields, and hands any other task back for re-execution before
 * ending.
 */
package com.calvodex.fap.common.server.datasearch;

import com.calvodex.fap.common.server.ADHandler;
import com.calvodex.fap.common.server.datasearch.tika.FapTikaContentHandler;
import com.calvodex.fap.common.server.dlp.AuditHandler;
import com.calvodex.fap.common.server.dlp.DLPExecutionTask;
import com.calvodex.fap.common.server.dlp.ExclusionSatisfiedException;
import com.calvodex.fap.common.server.dlp.IncidentsManager;
import com.calvodex.fap.common.server.dlp.Policy;
import com.calvodex.fap.common.server.dlp.PolicyBroker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.tika.Tika;
import org.apache.tika.exception.TikaException;
import org.apache.tika.io.TikaInputStream;
import org.apache.tika.metadata.Metadata;
import org.apache.tika.parser.ParseContext;
import org.apache.tika.parser.Parser;
import org.apache.tika.sax.BodyContentHandler;
import org.apache.tika.sax.WriteOutContentHandler;
import org.xml.sax.SAXException;

public class FileSearchTask implements Runnable {
	private static Logger logger = Logger.getLogger(FileSearchTask.class.getName());
	/**
	 * Together with policies and taskExectionHandler, reassigned when the loop takes over a queued
	 * task, so these hold the current file, not the one given at construction.
	 */
	private String filename;
	private ArrayList<Policy> policies;
	private Long domainId;

	private DLPExecutionTask taskExectionHandler = null;

	FileSearchTask(String fileName, ArrayList<Policy> policies, Long domainId, DLPExecutionTask executionHandler) {
		this(fileName, policies, domainId);
		taskExectionHandler = executionHandler;
	}

	public String getFileName() {
		return filename;
	}

	public ArrayList<Policy> getPolicies() {
		return policies;
	}

	public Long getDomainId() {
		return domainId;
	}

	public DLPExecutionTask getTaskExecutionHandler() {
		return taskExectionHandler;
	}

	private FileSearchTask(String fileName, ArrayList<Policy> policies, Long domainId) {
		this.filename = fileName;
		this.policies = policies;
		this.domainId = domainId;

	}

	@Override
	public void run() {
		try {
			// Failures are printed, so run never throws to the pool.
			ADHandler.impersonateForFileSearch(domainId, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void doDataSearch() {
		while (true) {
			// Reset per file. False marks a file skipped as unchanged and is passed on to
			// fileExecutionFinished.
			boolean isContinueExecution = true;
			taskExectionHandler.fileExecutionStarted(filename);
			PolicyBroker policyBrokerObject = null;
			try {
				File file = new File(filename);

				// skip files not modified or created since the last scan
				if (taskExectionHandler.scheduleLastReadTime() != 0) {
					Path filePathObj = file.toPath();
					BasicFileAttributes fileAttr = Files.readAttributes(filePathObj, BasicFileAttributes.class);
					Long actualLastModified = fileAttr.lastModifiedTime().toMillis();

					// The later of creation and modification time counts. For example, with
					// modified 1000, created 5000 and last read 3000, the value is 5000, so the
					// file is scanned.
					if (fileAttr.creationTime().toMillis() > actualLastModified) {
						actualLastModified = fileAttr.creationTime().toMillis();
					}

					// The comparison is strict, so a file stamped exactly at the last read time is
					// still scanned.
					if (actualLastModified < taskExectionHandler.scheduleLastReadTime()) {
						isContinueExecution = false;

					}
				}

				if (isContinueExecution) {
					Tika tika = new Tika();
					Metadata metadata = new Metadata();
					InputStream stream = TikaInputStream.get(file, metadata);

					try {
						// Created before parsing, so the finally block checks incidents and audits
						// even when parsing fails later.
						policyBrokerObject = PolicyBroker.getInstance(filename, policies);
						FapTikaContentHandler contentHandler;
						// Pass the policies
						contentHandler = new FapTikaContentHandler(filename, policyBrokerObject);

						// A limit of -1 means unlimited, so the write limit is never reached, and
						// any SAXException below is rethrown wrapped in a TikaException.
						WriteOutContentHandler handler = new WriteOutContentHandler(contentHandler, -1);

						try {
							ParseContext context = new ParseContext();

							Parser parser = tika.getParser();
							context.set(Parser.class, parser);
							parser.parse(stream, new BodyContentHandler(handler), metadata, context);

						} catch (SAXException e) {
							if (!handler.isWriteLimitReached(e)) {
								// This should never happen with BodyContentHandler...
								throw new TikaException("Unexpected SAX processing failure", e);
							}
						} finally {
							stream.close();
						}
					} catch (ExclusionSatisfiedException | TikaException ex) {
						// The handler's exclusion arrives inside a TikaException: the SAX catch above wraps
						// it, and on Java 17 Tika 1.15 already has (its TaggedSAXException sets a cause the
						// JDK's SAXException has set, and the resulting failure is wrapped).
						if (ExceptionUtils.indexOfType(ex, ExclusionSatisfiedException.class) < 0) {
							// Failures other than an exclusion go to the outer catch, which logs
							// them.
							throw ex;
						}
						// Audited as not violated, yet the finally block still runs the incident
						// check on the broker.
						AuditHandler.auditFileRecord(filename, false, true, "fap.risk_assessment.data_discovery.exclusion_criteria_matched");
					}
				}
			} catch (FileNotFoundException ex) {
				// Every failure is logged and swallowed, so the loop goes on to the next queued
				// task.
				logger.log(Level.INFO, "FileNotFoundException for " + filename);
			} catch (IOException ex) {
				logger.log(Level.INFO, "IOException for " + filename);
			} catch (TikaException ex) {
				logger.log(Level.INFO, "TikaException for " + filename + " , Exception - " + ex);
			} catch (Throwable ex) {
				logger.log(Level.INFO, "Throwable for " + filename + " , Exception - " + ex);
			} finally {
				// check for incident and auditing
				if (policyBrokerObject != null) {
					// The count is added under the execution handler's shared lock, because
					// several pool threads update it.
					int noOfViolations = IncidentsManager.checkAndTriggerIncidents(policyBrokerObject);

					Boolean isViolatedFile = false;
					if (noOfViolations > 0) {
						isViolatedFile = true;
						if (taskExectionHandler != null) {
							synchronized (taskExectionHandler.violationCountUpdateLockObj) {
								taskExectionHandler.updateViolationCount(noOfViolations);
							}
						}
					}
					AuditHandler.auditFileRecord(filename, isViolatedFile, true, "fap.risk_assessment.data_discovery.file_processed_successfully");
				}

				// Called for every file, including failed ones, which report true unless the file
				// was skipped as unchanged.
				taskExectionHandler.fileExecutionFinished(filename, isContinueExecution);
			}
			// keep this impersonated thread running for queued tasks of the same domain
			FileSearchTask nextTask = DataSearchHandler.getNextInQueue();
			// The thread ends if no task arrives within the poll wait.
			if (nextTask == null) {
				logger.log(Level.INFO, "nextTask null hence closing this running thread, which is impersonated for " + domainId);
				return;
			}
			Long nextTaskDomainId = nextTask.getDomainId();
			// Objects.equals also matches two null domains. A task of another domain is not run
			// here but queued for DataSearchHandler.doSearch to resubmit.
			if (!Objects.equals(nextTaskDomainId, domainId)) {
				DataSearchHandler.addForReExecution(nextTask);
				logger.log(Level.INFO, "task came for different domain, hence closing this running thread, which is impersonated for " + domainId);
				return;
			}

			// domainId is kept because it equals the next task's domain.
			filename = nextTask.getFileName();
			policies = nextTask.getPolicies();
			taskExectionHandler = nextTask.getTaskExecutionHandler();

		}
	}

}

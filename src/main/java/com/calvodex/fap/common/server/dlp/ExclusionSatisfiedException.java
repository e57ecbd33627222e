/*
 * A SAXException that carries matched exclusion text; the no-argument form stores an empty string
 * rather than null.
 */
package com.calvodex.fap.common.server.dlp;

import org.xml.sax.SAXException;

@SuppressWarnings("serial")
public class ExclusionSatisfiedException extends SAXException {
	
	private String excludeText;
	public ExclusionSatisfiedException() {
		excludeText = "";
	}
	
	public ExclusionSatisfiedException(String exclusionText) {
		excludeText = exclusionText;
	}
	
	public String getExclusionText() {
		return excludeText;
	}

}

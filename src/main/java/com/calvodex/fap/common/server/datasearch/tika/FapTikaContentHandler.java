/*
 * SAX content handler that streams extracted document text into a PolicyBroker. Every character
 * chunk, including ignorable whitespace, is passed on after its newlines are flattened to spaces.
 * endDocument then has the broker process its final set.
 */
package com.calvodex.fap.common.server.datasearch.tika;

import com.calvodex.fap.common.server.dlp.ExclusionSatisfiedException;
import com.calvodex.fap.common.server.dlp.PolicyBroker;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FapTikaContentHandler extends DefaultHandler{
	
	private String filename;
	private PolicyBroker policyBrokerObject;
	
	private FapTikaContentHandler(){
		
	}

	public FapTikaContentHandler(String filename, PolicyBroker policyBrokerObject){
		this.filename=filename;
		this.policyBrokerObject=policyBrokerObject;
	}
	
	public void characters(char ch[], int start, int length) throws ExclusionSatisfiedException{
		
		// Newlines are overwritten in the caller's own buffer, only within start to start+length,
		// and the broker then reads that same array range.
		for (int i = start; i < (start + length); i++) { 
			char val = ch[i];
			if(val == '\n')
				ch[i] = ' ';
		}
		
		policyBrokerObject.updateContents(ch, start, length);
	}
	
	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException{
		characters(ch, start, length);
	}
 
    
    public void endDocument() throws ExclusionSatisfiedException{
    	policyBrokerObject.processLastSet();
    }
    
    @Override
    public String toString() {
    	return "";
    }
   
	
}

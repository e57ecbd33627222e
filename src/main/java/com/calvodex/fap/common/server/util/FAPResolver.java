/*
 * A SAX handler whose entity resolution ignores the public and system ids and answers every entity
 * with the file at the constructor's path.
 */
package com.calvodex.fap.common.server.util;

import java.io.File;
import java.io.FileInputStream;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class FAPResolver extends DefaultHandler {
	private String webPath = "";
	public FAPResolver(String path)
	{
		webPath = path;
	}
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
        FileInputStream in = null;
        InputSource source = null;
        try {
           in= new FileInputStream(new File(webPath));
           // the stream stays open; the parser reads and closes it
           source = new InputSource(in);        
        } catch (Exception e) {
           // When the file cannot be opened, the stack trace is printed and null is returned.
           e.printStackTrace();
        }
        return source;
    }
}

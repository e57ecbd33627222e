/*
 * Logs session creation and, when a session ends, shuts down any ObjectUpdateQueue stored under
 * the reportQueue attribute.
 */
package com.calvodex.fap.listener;

import com.calvodex.fap.common.server.objects.ObjectUpdateQueue;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/** Shuts down the session's report queue when the session is destroyed */
public class FAPSessionListener implements HttpSessionListener 
{
    static Logger out = Logger.getLogger(FAPSessionListener.class.getName());
    
	public FAPSessionListener() 
	{
	    out.log(Level.INFO,"sessionListener constructor");
	}

	public void sessionCreated(HttpSessionEvent httpSessionEvent) 
	{
	    out.log(Level.FINE,"sessionCreated invoked");
	}

	public void sessionDestroyed(HttpSessionEvent e)
	{
	    out.log(Level.FINE,"sessionDestroyed invoked");
	    HttpSession session = e.getSession();
		ObjectUpdateQueue queue = (ObjectUpdateQueue) session.getAttribute("reportQueue");
		// Sessions that never stored a queue hold no such attribute, so the null check skips them;
		// attributes are still readable here because the container calls sessionDestroyed before
		// invalidating the session.
		if( queue!=null ){queue.shutDown();}
		return;
	}
}

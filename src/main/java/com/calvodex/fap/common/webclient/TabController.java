/*
 * Tiles controller whose hooks change nothing observable: perform builds only a local list and
 * execute has an empty body, so the tile context, request and response pass through untouched.
 */
package com.calvodex.fap.common.webclient;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;

public class TabController implements Controller{
	
	public void perform(ComponentContext tileContext,
          HttpServletRequest request,
          HttpServletResponse response,
          javax.servlet.ServletContext servletContext)
   throws javax.servlet.ServletException,IOException { 
		
		ArrayList filterList = new ArrayList(); 
		
	}
/**
 * Throws nothing, despite its declared Exception.
 */
public void execute(ComponentContext tileContext,
          HttpServletRequest request,
          HttpServletResponse response,
          javax.servlet.ServletContext servletContext)
   throws Exception {	
}
}

/*
 * Tiles controller whose two hooks, perform and execute, have empty bodies, so a tile wired to it
 * runs with its context, request and response left as they were.
 */
package com.calvodex.fap.common.webclient;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;

public class ConfigController implements Controller{
/**
 * The declared checked exceptions are never thrown here.
 */
public void perform(ComponentContext tileContext,
          HttpServletRequest request,
          HttpServletResponse response,
          javax.servlet.ServletContext servletContext)
   throws javax.servlet.ServletException,IOException { 
     
	}
	public void execute(ComponentContext tileContext,
	          HttpServletRequest request,
	          HttpServletResponse response,
	          javax.servlet.ServletContext servletContext)
	   throws Exception	{
		 
	}
}

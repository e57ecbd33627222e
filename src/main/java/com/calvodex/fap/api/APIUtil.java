package com.calvodex.fap.api;

import com.calvodex.fap.common.server.ServerUtil;

import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

public class APIUtil extends ServerUtil{
	private static volatile APIUtil apiUtil = null;
        private String jsoncallback = null;
	
	public static synchronized APIUtil getInstance(){
		if( apiUtil == null ){
			// 2-phase lock checking to obtain thread safety
			synchronized (APIUtil.class) {
				if( apiUtil == null ){
					apiUtil = new APIUtil();
				}
			}
		}
		return apiUtil;
	}
	
	private APIUtil(){
	}
        public void setjsoncallback(String jsoncallback){
            this.jsoncallback= jsoncallback;
        }
        
        public String getjsoncallback(){
            return this.jsoncallback;
        }
	//This methods converts JSON Object to Properties Object.
	//It will read all the keys from JSON Object and 
	//populate them into the Properties Object and returns it
	public Properties jSONToProperties( JSONObject jobj ) throws Exception{
		Properties prop = new Properties();
		Iterator itr = jobj.keys();
		String key = null;
		while(itr.hasNext()){
			key = (String)itr.next();
			prop.put(key, (String)jobj.get(key));
		}

		return prop;
	}
}

package com.calvodex.fap.common.server.model;

import java.util.Properties;

/**
 * NativeListener interface
 */
public interface NativeListener {
    /**
     * When the row is made the row properties are sent using this interface 
     * @param rowProperties Properties object containing the row property keys and values. 
     */
    public void addRow(Properties rowProperties);
    /**
     * Returns the status of the operation 
     * @return boolean Returns the status of the operation. 
     */
    
    public boolean isCompleted(); 
}

/*
 * Wraps the PostgreSQL adapter's database setup so that the connection URL is logged first. Any
 * failure is shown in a dialog and then reported as an IOException.
 */
package com.calvodex.fap.common.server.postgres;

import com.adventnet.db.adapter.postgres.PostgresDBAdapter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class FAPPostgresDBAdapter extends PostgresDBAdapter{
	
	Logger logger = Logger.getLogger(FAPPostgresDBAdapter.class.getName());
 
	public void setUpDB(String connectionURL, String userName, String password) throws IOException {
		
		try {
			logger.log(Level.INFO, "FAPPostgresDBAdapter - ConnectionURL : "+connectionURL);
			super.setUpDB(connectionURL, userName, password);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			// The dialog is modal with no parent frame, so setup blocks until it is dismissed; the
			// IOException that follows carries only the message text.
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
			throw new IOException(ex.getMessage());
		}
	}

}

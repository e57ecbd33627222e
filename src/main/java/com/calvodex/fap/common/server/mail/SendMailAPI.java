package com.calvodex.fap.common.server.mail;

import com.calvodex.fap.common.server.util.MailServerUtil;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A common API which sends mail based on the
 * <b>mailServerProperties</b> set using the setMailServerSettings() API.<br>
 * <ul>
 * <li>The attachments are the files found under the given attachment directory.
 * <li>If a network error occurs while sending, then the <b>mailHostError</b> flag is set to true, and the mails
 * are not sent until the mail server is reachable again.
 * </ul>
 */
public class SendMailAPI extends Thread{
	private String fileName = null;
	private static Logger logger = Logger.getLogger("MailLogger");

	private JSONObject mailServerProperties = null;

	private ArrayList<HashMap> sendMailQue = new ArrayList<HashMap>();

	private static volatile SendMailAPI handle;

	private static boolean debugFlag = false;
	public static boolean mailHostError = false;

	/**
	 * Lazy singleton with double-checked locking. The handle is volatile so other threads see a
	 * fully built instance, and the sender thread is started exactly once.
	 */
	public static SendMailAPI getInstance(){
		if (handle == null) {
			synchronized (SendMailAPI.class) {
				if (handle == null) {
					// These ids must be in the map before the constructor runs, because
					// getMailServerDetails looks them up. An unknown id maps to null, and org.json
					// put with null drops the key, so USE_SECURE_CONN falls back to "None".
					connectionSecurityMap.put(1, "SSL");
					connectionSecurityMap.put(2, "TLS");
					connectionSecurityMap.put(-1, "None");
					handle = new SendMailAPI();
					handle.start();
				}
			}
		}
		return handle;
	}

	/**
	 * to know whether we are sending mail in plain text or html format
	 */
	private static boolean isContentTypePlain = false;

	/**
	 * to know whether we are sending mail in plain text or html format
	 * @return isContentTypeplain
	 */
	public boolean getIsContentTypePlain(){
		return isContentTypePlain;
	}

	/**
	 * initialize the configurations between the FAP and the Mail settings
	 */
	private SendMailAPI(){
		// Any failure is printed and swallowed by setMailServerSettings, leaving
		// mailServerProperties null.
		setMailServerSettings();
	}

	/**
	 * Set the mail properties to send mail.
	 */
	public void setMailServerSettings(){
		try{
			JSONObject prop=MailServerUtil.getMailServerSettings();
			setmailServerDetails(prop);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public JSONObject getMailServerDetails(JSONObject prop) throws JSONException{
		JSONObject mailProperties=new JSONObject();
		mailProperties.put(MailConstants.MAIL_SERVER, ( prop.has("SERVER_NAME")?(String) prop.get("SERVER_NAME") : null ));
		// PORT may be a number or text: 587 and "587" both become Long 587, while non-numeric text
		// throws NumberFormatException.
		mailProperties.put(MailConstants.SMTP_PORT, new Long(prop.get(MailConstants.PORT).toString()));
		mailProperties.put(MailConstants.FROM_ADDRESS, (String) prop.get(MailConstants.FROM_MAIL_ID));
		// Authentication is enabled only when USER_NAME is present, non-empty and not the literal
		// text "null".
		if(prop.has("USER_NAME") && (prop.get("USER_NAME").toString().length() > 0) && !prop.getString("USER_NAME").equals("null") ){ 
			// use user & pass if it's not null
			mailProperties.put(MailConstants.IS_AUTHENTICATION_ENABLED, true);
			mailProperties.put("USER_NAME", (String) prop.get("USER_NAME"));
			mailProperties.put("PASSWORD", (String) prop.get("PASSWORD"));
		}else{
			mailProperties.put(MailConstants.IS_AUTHENTICATION_ENABLED, false);
		}
		Boolean isPlainText = false; // html by default
		// ENABLE_HTML_FORMAT is required and must be a Boolean. A missing key throws JSONException
		// and another type throws ClassCastException.
		if( !(Boolean) prop.get(MailConstants.ENABLE_HTML_FORMAT)){
			isPlainText = true;
		}
		if(prop.has(MailConstants.CONNECTION_SECURITY_ID)){
			mailProperties.put(MailConstants.CONNECTION_SECURITY,
					connectionSecurityMap.get(prop.getInt(MailConstants.CONNECTION_SECURITY_ID)));
		}
		mailProperties.put(MailConstants.PLAIN_TEXT_MAIL, isPlainText);
		mailProperties.put(MailConstants.USE_SECURE_CONN, ( mailProperties.has(MailConstants.CONNECTION_SECURITY) ? mailProperties.get(MailConstants.CONNECTION_SECURITY) : "None" ));
		logger.info("  the conn type we are sending "+mailProperties.get(MailConstants.USE_SECURE_CONN));
		return mailProperties;
	}

	/**
	 * Configure the mail properties to send mail.
	 * @throws Exception
	 */
	public void setmailServerDetails(JSONObject prop) throws Exception{
		mailServerProperties=getMailServerDetails(prop);
		// isContentTypePlain is static, so it is shared by every caller. sendMail overrides it
		// to HTML for a single isSummary mail without changing it.
		isContentTypePlain=(Boolean) mailServerProperties.get(MailConstants.PLAIN_TEXT_MAIL);
	}

	/**
	 * Update the mail properties stored in the server
	 */
	public void updateMailServerSettings() {
		try {
			setMailServerSettings();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the mail details (mail address,mail subject and mail message) to the que.
	 * Que is needed is to send multiple mails at a time.
	 * @param inQ : ArrayList containing mail-details(mail address,mail subject and mail message)
	 */
	public void addSendMailInQue(ArrayList<HashMap> inQ){
		try{
			synchronized(inQ){
				synchronized(this){
					sendMailQue.addAll(inQ);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Main thread that sends the mails in the que
	 */
	public void run(){
		// While mailHostError is set, the loop only probes the host every recycleTime and sends
		// nothing, so queued mails wait. Otherwise it drains the queue, then waits recycleTime or
		// until stopSending notifies. Throwables are caught so the thread ends only after stopSending.
		while(!shutdownSignal){
			try{
				if(mailHostError){
					boolean ret = updateMailServerStatus();
					// mail host still unreachable, wait before retrying
					if(ret){
						synchronized(recycleThread){
							recycleThread.wait(recycleTime);
						}
					}
					continue;
				}
				processMailRequests();
				synchronized(recycleThread){
					recycleThread.wait(recycleTime);
				}
			}
			catch(Throwable th){
				th.printStackTrace();
			}
		}
		isShutdowned = true;
	}
	private static Map<Integer, String> connectionSecurityMap = new HashMap<Integer, String>();
	
	/**
	 * Process the details in the "mailDetails" HashMap and sends
	 * the mail to user(s) after authenticating with the mail server.
	 * @param mailDetails	: A hashmap containing the to,cc and message
	 * @return <b>true</b> once the mail has been handed to the transport.
	 * @throws Exception
	 */
	public boolean sendMail(HashMap mailDetails,JSONObject mailProperties) throws Exception {
		// Accepts either already-built properties (they contain MAIL_SERVER) or raw settings,
		// which are converted first.
		if(!mailProperties.has(MailConstants.MAIL_SERVER)){
			mailProperties=getMailServerDetails(mailProperties);
		}
		String mailServer = (String) mailProperties.get(MailConstants.MAIL_SERVER);
		// These are the JVM-wide system properties, so each branch below removes the keys the
		// other modes set. Otherwise a previous SSL or TLS send would leak into this one.
		Properties properties = System.getProperties();
		properties.put("mail.smtp.host", mailServer);
		properties.put("mail.smtp.sendpartial", "true"); //property to continue send rest in case one of the recepient fails
		
		if(Boolean.valueOf(mailProperties.get(MailConstants.IS_AUTHENTICATION_ENABLED).toString())){
			 properties.put("mail.smtp.auth", "true");
		 }
		 else
		 {
			 properties.put("mail.smtp.auth", "false");
		 }
		if(mailProperties.get(MailConstants.SMTP_PORT) != null ){
			 properties.put("mail.smtp.port", mailProperties.get(MailConstants.SMTP_PORT).toString());
		}
		String usetls = (String) mailProperties.get(MailConstants.USE_SECURE_CONN);
		if (usetls == null || usetls.equalsIgnoreCase("none")) {
			properties.remove("mail.debug");
			properties.remove("mail.smtp.starttls.required");
			properties.remove("mail.smtp.starttls.enable");
			properties.remove("mail.smtp.socketFactory.port");
			properties.remove("mail.smtp.socketFactory.class");
			properties.remove("mail.smtp.socketFactory.fallback");
		}
		else if (usetls.equalsIgnoreCase("tls")) {
     		properties.put("mail.smtp.starttls.enable", "true");
			properties.put("mail.smtp.starttls.required", "true");
			properties.remove("mail.smtp.socketFactory.port");
			properties.remove("mail.smtp.socketFactory.class");
			properties.remove("mail.smtp.socketFactory.fallback");
		} else {
			properties.put("mail.smtp.socketFactory.port", mailProperties.get(MailConstants.SMTP_PORT).toString());
			properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.put("mail.smtp.socketFactory.fallback", "false");
			properties.remove("mail.smtp.starttls.enable");
			properties.remove("mail.smtp.starttls.required");

		}
		 Session session = Session.getInstance(properties);
		 if(Boolean.valueOf(mailProperties.get(MailConstants.IS_AUTHENTICATION_ENABLED).toString())){
				String userName = (String) mailProperties.get("USER_NAME");
				String password =(String) mailProperties.get("PASSWORD");
				Authenticator auth = new SMTPAuthenticator(userName,password);
		        session = Session.getInstance(properties, auth);
			}
		session.setDebug(debugFlag);
		sendMail(mailDetails, session, mailProperties);
		return true;
	}

	/**
	 * Uses the settings cached by setMailServerSettings.
	 */
	public boolean sendMail(HashMap mailDetails) throws Exception {
		return sendMail(mailDetails, mailServerProperties);
	}

	/**
	 * Process the details in the "mailDetails" HashMap and sends
	 * the mail to user(s) after authenticating with the mail server.
	 * @param mailDetails	: A hashmap containing the to,cc and message
	 * @param session		: Session create properties
	 * @throws Exception
	 */
	public void sendMail(HashMap mailDetails, Session session, JSONObject mailProp) throws Exception{
		MimeMessage mess = new MimeMessage(session);
		setEmailAddress(mailDetails, mess,mailProp);
		String message = (String) mailDetails.get(MailConstants.MESSAGE_LOWER);
		mess.setSubject((String)mailDetails.get(MailConstants.SUBJECT), "UTF-8");
		mess.addHeader(MailConstants.X_PRIORITY, (String)mailDetails.get(MailConstants.PRIORITY));
		// isSummary forces HTML for this mail only.
		boolean plain = isContentTypePlain;
		if(mailDetails.get(MailConstants.IS_SUMMARY) != null){
			plain = false;
		}
		if (plain) {
			mess.setContent(message,"text/plain;charset=utf-8");
		} else {
			mess.setContent(message,"text/html;charset=utf-8");
		}
		// With an attachment directory, the multipart replaces the content set above. Its first
		// part reuses the content type set above.
		setAttachment(mailDetails, mess, message);
		Transport.send(mess);
	}

	/**
	 * Process the details in the "mailDetails" HashMap and sends
	 * the mail to user(s) after authenticating with the mail server.
	 * @param mailDetails	: A hashmap containing the to,cc and message
	 * @param session		: Session create properties
	 * @throws Exception
	 */
	public void sendMail(HashMap mailDetails, Session session,ArrayList emptyFileList, JSONObject mailProp) throws Exception{
		MimeMessage mess = new MimeMessage(session);
		setEmailAddress(mailDetails, mess,mailProp);
		String message = (String) mailDetails.get(MailConstants.MESSAGE_LOWER);
		mess.setSubject((String)mailDetails.get(MailConstants.SUBJECT),"UTF-8");
		if (isContentTypePlain) {
			mess.setContent(message,"text/plain;charset=utf-8");
		} else {
			mess.setContent(message,"text/html;charset=utf-8");
		}
		setAttachment(mailDetails, mess, message, emptyFileList);
		Transport.send(mess);
	}


	/**
	 * Sets the to, from, and cc addr to the mimemessage
	 * @param mailDetails 	: Contains the to, cc addresses(if not a single object can have multiple mail addresses), mail message and the file attachment
	 * @param mess			: A MimeMessage to which the mail details to set into
	*/
	public void setEmailAddress(HashMap mailDetails, MimeMessage mess,JSONObject mailProp) throws Exception{
		String from =(String) mailProp.get(MailConstants.FROM_ADDRESS);
		if((from != null) && (!from.equals(""))){
			mess.setFrom(new InternetAddress(from));
		}
		//Set TO address
		if(mailDetails.get(MailConstants.TO_ADDRESS) != null){
			// TO must be a String[]. Null or empty entries are skipped.
			String[] to = (String[]) mailDetails.get(MailConstants.TO_ADDRESS);
			ArrayList<InternetAddress> toList = new ArrayList<InternetAddress>();
			for(int i = 0; i<to.length; i++){
				if(to[i] != null && to[i].length() > 0) {
					toList.add(new InternetAddress(to[i].trim()));
				}
			}
			InternetAddress[] toInternetAddress = toList.toArray(new InternetAddress[toList.size()]);
			mess.setRecipients(Message.RecipientType.TO, toInternetAddress);
		}
		mess.setSentDate(new java.util.Date());
		//Set CC address
		if(mailDetails.get(MailConstants.CC_ADDRESS) != null){
			// Every CC entry must be non-null, since each is trimmed.
			String[] cc = (String[]) mailDetails.get(MailConstants.CC_ADDRESS);
			InternetAddress[] ccInternetAddress = new InternetAddress[cc.length];
			for(int i = 0; i<cc.length; i++){
				ccInternetAddress[i] = new InternetAddress(cc[i].trim());
			}
			mess.setRecipients(Message.RecipientType.CC, ccInternetAddress);
		}
	}

	/**
	 * Attaches all files under the attachment directory to the mimemessage
	 * @param mailDetails 	: Contains the to, cc addresses(if not a single object can have multiple mail addresses), mail message and the file attachment
	 * @param mess			: A MimeMessage to which the mail details to set into
	*/
	public void setAttachment(HashMap mailDetails, MimeMessage mess, String message) throws Exception{
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setContent(message, mess.getDataHandler().getContentType());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		String attachment = (String)mailDetails.get(MailConstants.ATTACHMENT);
		
		if(attachment != null){
			walk( attachment, multipart);
			mess.setContent(multipart);	
		}
	}

	/**
	 * Recurses into subdirectories, so all files are attached flat under their bare names. A path
	 * that is not a readable directory attaches nothing, yet the caller still sets the multipart.
	 */
	private void walk(String path, Multipart multipart) throws Exception{

		File root = new File( path );
		File[] list = root.listFiles();

		if (list == null) return;

		for ( File f : list ) {
			if ( f.isDirectory() ) {
				walk( f.getAbsolutePath(),multipart );
			}
			else{
				File file = f.getAbsoluteFile();
				DataSource source = new FileDataSource(file.getAbsolutePath());  
				BodyPart messageBodyPart = new MimeBodyPart();  
				messageBodyPart.setDataHandler(new DataHandler(source)); 
				messageBodyPart.setFileName(file.getName()); 
				multipart.addBodyPart(messageBodyPart);  
			}
		}
	}

	/**
	 * Attaches the attachment to the mimemessage
	 * @param mailDetails 	: Contains the to, cc addresses(if not a single object can have multiple mail addresses), mail message and the file attachment
	 * @param mess			: A MimeMessage to which the mail details to set into
	*/
	public void setAttachment(HashMap mailDetails, MimeMessage mess, String message, ArrayList emptyFileList) throws Exception{
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setContent(message, mess.getDataHandler().getContentType());
		Multipart multipart = new MimeMultipart();
		multipart.addBodyPart(messageBodyPart);
		String attachment = (String)mailDetails.get(MailConstants.ATTACHMENT);

		if(attachment != null){
			File fFile=new File(attachment);
			if(fFile.exists())
			{
				logger.log(Level.INFO,"files are existing");
				File [] fList =fFile.listFiles();
				String temp = null;
				for(int i=0;i<fList.length;i++)
				{
					int mailsendflag = 0;
					// Underscores become spaces before matching, so "disk_usage.pdf" is skipped by
					// the entry "disk usage". Matching starts at index 1, so the first list
					// element never excludes a file.
					temp = fList[i].getName().replaceAll("_"," ");
					for(int j=1;j<emptyFileList.size();j++)
					{
						if((temp.indexOf((String)emptyFileList.get(j))) != -1)
						{

							mailsendflag =1;
						}
					}
					if(mailsendflag == 0)
					{
						logger.log(Level.INFO,"filename is "+fList[i]);
						messageBodyPart = new MimeBodyPart();
						DataSource dataSource = new FileDataSource(fList[i]);
						messageBodyPart.setDataHandler(new DataHandler(dataSource));
						// The name is B-encoded as UTF-8 so non-ASCII file names survive the
						// header.
						fileName = MimeUtility.encodeText(fList[i].getName(),"UTF-8","B");
						messageBodyPart.setFileName(fileName);
						multipart.addBodyPart(messageBodyPart);
					}

				}
			}
			// If the directory is missing, the message still becomes a multipart holding only the
			// text part.
			mess.setContent(multipart);	
		}
	}


	/**
	 * 120 * 1000 = 120000 ms, or two minutes. This serves as the queue poll interval, the host
	 * retry wait and the isCycled window.
	 */
	private long recycleTime	= 120*1000;
	private volatile boolean shutdownSignal = false;
	private volatile boolean isShutdowned = false;
	private Object recycleThread = new Object();
	private Hashtable invalidHash = new Hashtable();


	private boolean updateMailServerStatus(){
		try{
			String mailServer = (String) mailServerProperties.get(MailConstants.MAIL_SERVER);
			// The probe only checks that a TCP connection to the configured SMTP port opens, and
			// success clears mailHostError. The return value is true while the host is still unreachable.
			int port = mailServerProperties.getInt(MailConstants.SMTP_PORT);
			Socket soc = new Socket(mailServer,port);
			soc.close();
			mailHostError = false;
		}
		catch(Exception exp){
			exp.printStackTrace();
		}
		return mailHostError;
	}

	public boolean isValidHost(){
		return !mailHostError;
	}

	public void clearHostError(){
		mailHostError = false;
	}

	public void clearInvalidMailId(String userName){
		if(invalidHash.get(userName) != null){
				invalidHash.remove(userName);
			}
		}

	/**
	 * lastCycleTime is epoch millis stored as text. The result is true only within recycleTime:
	 * 60000 ms ago gives true, 180000 ms ago gives false.
	 */
	private boolean isCycled(HashMap map){
		String time  =(String)map.get("lastCycleTime");
		if(time == null){
			return false;
		}
		if((System.currentTimeMillis()-(Long.valueOf(time).longValue()) > recycleTime)){
			return false;
		}
		return true;
	}

	/**
	 * The queue is swapped under the instance lock so new mails can be added while this thread sends. A 100
	 * ms pause follows each successful mail. After shutdownSignal, the rest of the copy is not
	 * sent.
	 */
	public void processMailRequests(){
		ArrayList<HashMap> sendMailQueCopy = null;
		synchronized(this){
			sendMailQueCopy = sendMailQue;
			sendMailQue = new ArrayList<HashMap>();
		}
		if(sendMailQueCopy.size() > 0 ){
			for(Object object:sendMailQueCopy){

				HashMap map = (HashMap)object;
				try{
					sendMail(map);
					Thread.sleep(100);
				}
				catch(Exception  mex){
					logger.log(Level.SEVERE, "Exception "+mex.getMessage()+" occured while mailing "+map);
					mex.printStackTrace();
					handleSendFailedException(mex, map);
				}
				if(shutdownSignal == true){
					return;
				}
			}
		}
	}
	
	 /**
	  * Follows the getNextException chain. An IOException anywhere in it sets mailHostError, which
	  * pauses sending in run until the probe succeeds.
	  */
	 private void handleSendFailedException(Exception mex,HashMap map){
			Exception ex = mex;
			boolean resend = false;
			do{
				if(ex instanceof MessagingException){
					ex = ((MessagingException)ex).getNextException();
					if (ex != null)
						logger.log(Level.INFO, ex.getMessage());
				}
				else if(ex instanceof IOException){
					logger.log(Level.INFO, "Network Failure or Mail Server Down "+ex.getMessage());
					ex.printStackTrace();
					mailHostError = true;
					resend = true;
					ex=null;
				}
				else{
					logger.log(Level.INFO, "The exception is :"+ex.getMessage());
					ex.printStackTrace();
					ex=null;
				}
			}while(ex != null);
			if(resend){
				synchronized(this){
					sendMailQue.add(map);
				}
			}
		}

	private HashMap removeInValidAddress(HashMap mailDetails,Address[] invalid){
		if(mailDetails.get(MailConstants.TO_ADDRESS) != null){
			mailDetails.put(MailConstants.TO_ADDRESS, getRemovedAddress((String[]) mailDetails.get(MailConstants.TO_ADDRESS),invalid));
		}
		if(mailDetails.get(MailConstants.CC_ADDRESS) != null){
			mailDetails.put(MailConstants.CC_ADDRESS, getRemovedAddress((String[]) mailDetails.get(MailConstants.CC_ADDRESS),invalid));
		}
		return mailDetails;
	}

	private String[] getRemovedAddress(String[] address, Address[] invalid){
		String[] ret = new String[address.length];
		int count = 0;
		for(int i = 0;i<address.length;i++){
			for(int j =0;j<invalid.length;j++){
				if(!(address[i].equalsIgnoreCase(invalid[j].toString()))){
					ret[count++] = address[i];
				}
			}
		}
		return ret;
	}

	/**
	 * Stop Sending mail after sending the current
	 * mail that is in queue.
	 */
	public void stopSending(){
		if(isShutdowned)
			return;
		shutdownSignal  = true;
		synchronized(recycleThread){
			recycleThread.notify();
		}
		while(!isShutdowned){
			try{
				Thread.sleep(500);
			}
			catch(Exception exp){
				exp.printStackTrace();
			}
		}

	}

	/**
	 * SMTP Authenticator.
	 */
	private static class SMTPAuthenticator extends Authenticator {
		private String userName = null;
		private String password = null;

		public SMTPAuthenticator(String userName, String password) {
			this.userName = userName;
			this.password = password;
		}

		/**
		 * Returning null offers no credentials to the server.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			if (userName != null && password != null)
				return new PasswordAuthentication(userName, password);
			return null;
		}
	}
}

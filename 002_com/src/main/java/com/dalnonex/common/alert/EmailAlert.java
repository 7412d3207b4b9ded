/*
 * Sends one plain-text email over SMTP to a single recipient, who is also used as the sender
 * address. The constructor only stores the settings; send() builds the mail properties, session
 * and message, then delivers it, logging any failure instead of throwing.
 */
package com.dalnonex.common.alert;

import com.dalnonex.common.misc.RunMode;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EmailAlert {
	
	private static final Log LOG = LogFactory.getLog(EmailAlert.class);
	
	private final String recipient;
	private final String smtpHost;
	private final int smtpPort;
	private final String subject;
	private final String body;
	
	public EmailAlert(String recipient, String smtpHost, int smtpPort, String subject, String body) {
		
		this.recipient = recipient;
		this.smtpHost = smtpHost;
		this.smtpPort = smtpPort;
		this.subject = subject;
		this.body = body;
	}
	
	public void send() {
		
		// A null or blank recipient makes send() return without logging or connecting.
		if (recipient == null || recipient.trim().equals("")) return;
		
		LOG.info("Sending email to: " + recipient + " for " + subject);
		
		String from = recipient;
		String password = "password";
		
		String[] to = {recipient};
	
		// These keys go into the JVM-wide system properties, so they stay set after the call and
		// are seen by every later send.
		Properties props = System.getProperties();
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.host", smtpHost);
		props.put("mail.smtp.user", from);
		props.put("mail.smtp.password", password);
		props.put("mail.smtp.port", "" + smtpPort);
		props.put("mail.smtp.auth", "false");
	
		// getDefaultInstance returns the shared default session, which is built from the
		// properties given on the first call in the JVM.
		Session session = Session.getDefaultInstance(props, null);
		MimeMessage message = new MimeMessage(session);
		try {
			message.setFrom(new InternetAddress(from));
			InternetAddress[] toAddress = new InternetAddress[to.length];
	
			for (int i=0; i<to.length; i++) {
				toAddress[i] = new InternetAddress(to[i]);
			}
	
			for (int i=0; i<toAddress.length; i++) {
				message.addRecipient(Message.RecipientType.TO, toAddress[i]);
			}
			
			String subj = subject;
			// In unit-test mode the sent subject gets a "[UNIT TEST] " prefix; the subject in the
			// log lines stays unprefixed.
			if (RunMode.getUnitTestMode()) subj = "[UNIT TEST] " + subj;
	
			message.setSubject(subj);
   		    message.setText(body);
	
			Transport transport = session.getTransport("smtp");
			transport.connect(smtpHost, from, password);
			try {
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (Exception e) {
			// Any failure in building, connecting or sending ends here, so callers cannot tell
			// from send() whether the mail went out.
			LOG.error("Email alert failed: " + subject, e);
		}
	}
}

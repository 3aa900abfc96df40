/*
 * send starts a new thread for each mail; that thread runs sendMail and then calls the listener
 * with the outcome. sendMail takes the MailInfo's properties and applies the system-property
 * overrides. It adds a password authenticator when validate is set, builds a MimeMessage and hands
 * it to Transport.send. Nothing is returned to the caller, so failures surface only through the
 * listener and the log.
 */
package com.torlerix.iotliving.mail;

import android.util.Log;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a MailInfo by SMTP (JavaMail) on its own thread and tells the listener how it went.
 * The system properties "iotliving.smtp.host" and "iotliving.smtp.port", when set, replace the
 * mail's server host and port, so that runs and tests send to a local SMTP server. The sender's
 * login comes from the settings "iotliving.smtp.user" and "iotliving.smtp.password".
 */
public class SendMailUtil {
    public static final String PROPERTY_SMTP_HOST = "iotliving.smtp.host";
    public static final String PROPERTY_SMTP_PORT = "iotliving.smtp.port";
    public static final String PROPERTY_SMTP_USER = "iotliving.smtp.user";
    public static final String PROPERTY_SMTP_PASSWORD = "iotliving.smtp.password";

    public static void send(final MailInfo mailInfo, final SendMailListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean sent;
                try {
                    sendMail(mailInfo);
                    sent = true;
                } catch (Exception e) {
                    Log.e("SendMailUtil", "send", e);
                    sent = false;
                }
                if (listener != null) {
                    if (sent) {
                        listener.SendMailSuccess();
                    } else {
                        listener.SendMailFailure();
                    }
                }
            }
        }).start();
    }

    private static void sendMail(final MailInfo mailInfo) throws Exception {
        Properties properties = mailInfo.getProperties();
        String host = System.getProperty(PROPERTY_SMTP_HOST);
        String port = System.getProperty(PROPERTY_SMTP_PORT);
        // An unset or empty override leaves the MailInfo's value as it is.
        if (host != null && !host.isEmpty()) {
            properties.put("mail.smtp.host", host);
        }
        if (port != null && !port.isEmpty()) {
            properties.put("mail.smtp.port", port);
            // The SSL flag follows the override: a MailInfo on 465 redirected to port 2525 loses
            // it, and one on 25 redirected to 465 gains it.
            if ("465".equals(port)) {
                properties.put("mail.smtp.ssl.enable", "true");
            } else {
                properties.remove("mail.smtp.ssl.enable");
            }
        }
        Authenticator authenticator = null;
        if (mailInfo.isValidate()) {
            authenticator = new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // The login is the MailInfo's user name and password, which JavaMail asks for
                    // when getProperties has turned on authentication through validate.
                    return new PasswordAuthentication(mailInfo.getUserName(), mailInfo.getPassword());
                }
            };
        }
        // A new Session is made for each send, so each mail uses its own properties.
        Session session = Session.getInstance(properties, authenticator);
        Message message = new MimeMessage(session);
        message.setFrom(new InternetAddress(mailInfo.getFromAddress()));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));
        String[] copyto = mailInfo.getCopyto();
        if (copyto != null && copyto.length > 0) {
            Address[] cc = new Address[copyto.length];
            for (int i = 0; i < copyto.length; i++) {
                // Each address is parsed on its own, and one malformed entry throws and fails the
                // whole send.
                cc[i] = new InternetAddress(copyto[i]);
            }
            message.setRecipients(Message.RecipientType.CC, cc);
        }
        message.setSubject(mailInfo.getSubject());
        message.setSentDate(new Date());
        ((MimeMessage) message).setText(mailInfo.getContent(), "UTF-8");
        // Connects, sends to every recipient and closes, all on this thread, and throws on
        // failure.
        Transport.send(message);
    }
}

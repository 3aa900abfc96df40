/*
 * A plain holder filled through setters. getProperties turns the server part into the Properties
 * that SendMailUtil gives JavaMail, and the getters feed the message and the login. Host and port
 * have no getters and reach JavaMail only through getProperties.
 */
package com.torlerix.iotliving.mail;

import java.util.Properties;

/**
 * One mail to send and the SMTP server to send it through.
 */
public class MailInfo {
    private String mailServerHost;
    /**
     * The default plain SMTP port, used when setMailServerPort is never called.
     */
    private String mailServerPort = "25";
    private String fromAddress;
    private String toAddress;
    /**
     * CC addresses; when this is null or empty, no CC header is set.
     */
    private String[] copyto;
    private String userName;
    private String password;
    private boolean validate = false;
    private String subject;
    private String content;

    /**
     * The JavaMail settings for this server: SSL when the port is the SMTPS port 465, and
     * authentication when validate is set.
     */
    public Properties getProperties() {
        Properties p = new Properties();
        // Properties is a Hashtable, which rejects null values, so a host that was never set, or a
        // null port, throws NullPointerException here.
        p.put("mail.smtp.host", mailServerHost);
        p.put("mail.smtp.port", mailServerPort);
        p.put("mail.smtp.auth", validate ? "true" : "false");
        // Connect and read timeouts in ms, 30 s each, so a silent server fails the send instead of
        // blocking its thread.
        p.put("mail.smtp.connectiontimeout", "30000");
        p.put("mail.smtp.timeout", "30000");
        // Only the exact string "465" turns on SSL; " 465" or any other port leaves it off.
        if ("465".equals(mailServerPort)) {
            p.put("mail.smtp.ssl.enable", "true");
        }
        return p;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public void setMailServerPort(String mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String[] getCopyto() {
        return copyto;
    }

    public void setCopyto(String[] copyto) {
        this.copyto = copyto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

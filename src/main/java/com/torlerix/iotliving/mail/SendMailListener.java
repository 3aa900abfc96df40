/*
 * Exactly one method runs per send, and none runs when no listener was given.
 */
package com.torlerix.iotliving.mail;

/**
 * The result of SendMailUtil.send, called on the sending thread.
 */
public interface SendMailListener {
    void SendMailSuccess();

    void SendMailFailure();
}

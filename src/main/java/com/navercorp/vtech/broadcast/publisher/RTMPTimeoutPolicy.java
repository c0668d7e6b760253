package com.navercorp.vtech.broadcast.publisher;

/**
 * Timeout policy of an RTMP session; the default policy keeps the publisher's own timeouts.
 */
public class RTMPTimeoutPolicy {

    public RTMPTimeoutPolicy() {
    }
}

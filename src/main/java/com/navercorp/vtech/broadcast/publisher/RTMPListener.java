package com.navercorp.vtech.broadcast.publisher;

/**
 * Holds the listener through which the RTMP publisher reports its lifecycle, errors and info.
 */
public final class RTMPListener {

    private RTMPListener() {
    }

    public interface RTMPEventListener {
        void onStart(int id);

        void onStop(int id);

        void onError(int id, int err, int errInfo);

        void onInfo(int id, int info, int param);

        void onProxyStatus(int id, boolean result, int code);
    }
}

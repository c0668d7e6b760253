package com.navercorp.vtech.broadcast.publisher;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * This class is used to publish frames recorded through the media encoder.
 * The client passes the native encoded frame.
 */
public class RTMPPublisher {

    public static final String VERSION;

    /**
     * Packet types for pushing data
     */
    public static final int PKT_TYPE_AUDIO = 8;
    public static final int PKT_TYPE_VIDEO = 9;

    // DEFAULT VALUES
    public static final int RETRY_TIMEOUT_MS = 60000;
    public static final int RETRY_INTERVAL_MS = 3000;
    public static final int DEFAULT_RECV_TIMEOUT_MS = 5000;
    public static final int DEFAULT_SEND_TIMEOUT_MS = 5000;

    /** We load the RTMP publisher library when first references RTMPPublisher. */
    static {
        try {
            System.loadLibrary("rtmppublisher");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("JNI Can't load librtmppublisher.so");
            // Rethrown so the class fails to initialize rather than leaving VERSION unset.
            throw e;
        }
        VERSION = nativeGetVersion();
    }

    /**
     * This RTMPPublisher public API uses events of the listener below to inform the client.
     */
    @NonNull
    private final RTMPListener.RTMPEventListener mListener;

    /**
     * Lets createWithoutListener meet the non-null listener rule, so posted callbacks always have
     * a target.
     */
    private static final RTMPListener.RTMPEventListener NO_OP_LISTENER = new RTMPListener.RTMPEventListener() {
        @Override
        public void onStart(int errCode) {

        }

        @Override
        public void onStop(int errCode) {

        }

        @Override
        public void onError(int errCode, int errData, int errExtra) {

        }

        @Override
        public void onInfo(int infoCode, int infoData, int infoExtra) {

        }

        @Override
        public void onProxyStatus(int errCode, boolean proxy, int port) {

        }
    };


    /**
     * Options for RTMPPublisher
     */
    public static class RTMPOptions {
        // video params
        public int v_width;
        public int v_height;
        public int v_framerate;
        public int v_bitrate;

        public int v_keyFrameInterval;

        // audio params
        public int a_sampleRate;
        public int a_sampleSize;
        public int a_channels;
        public int a_bitrate;

        // publish params
        public int p_retryTimeoutMS = RTMPPublisher.RETRY_TIMEOUT_MS;
        public int p_retryIntervalMS = RTMPPublisher.RETRY_INTERVAL_MS;
        public int p_sendTimeoutMS = RTMPPublisher.DEFAULT_SEND_TIMEOUT_MS;
        public int p_recvTimeoutMS = RTMPPublisher.DEFAULT_RECV_TIMEOUT_MS;
        public int p_initialConnectionTimeoutMS = 2000;
        public int p_maxConnectionTimeoutMS = 20000;
        public float p_timeoutMultipler = 1.0f;
        public int p_maxNumTries = -1;
    }

    /**
     * Creates a RTMP Publisher object.
     *
     * @throws NullPointerException when listener or callbackHandler is null.
     */
    @NonNull
    public static RTMPPublisher create(@NonNull RTMPListener.RTMPEventListener listener,
            @NonNull Handler callbackHandler) {
        Objects.requireNonNull(listener, "listener is null");
        Objects.requireNonNull(callbackHandler, "callbackHandler is null");
        return new RTMPPublisher(listener, callbackHandler);
    }

    /**
     * Reduces the boilerplate to create RTMP Publisher with listener and handler.
     * The client can create RTMP Publisher with only listener.
     * The callbacks from JNI will be posted to the main thread.
     *
     * @throws NullPointerException when listener is null.
     */
    @NonNull
    public static RTMPPublisher createWithMainLooper(@NonNull RTMPListener.RTMPEventListener listener) {
        // Callbacks are posted through this handler, so listener methods run on the main thread,
        // not the native calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        return RTMPPublisher.create(listener, handler);
    }

    /**
     * Reduces the boilerplate to create RTMP Publisher.
     * The user can create the publisher without listener.
     */
    @NonNull
    public static RTMPPublisher createWithoutListener() {
        return RTMPPublisher.createWithMainLooper(NO_OP_LISTENER);
    }

    private long mNativeContext = 0;

    @NonNull
    private final Handler mCallbackHandler;

    private native static String nativeGetVersion();

    private native void nativeInit();

    /**
     * Listener and handler are assigned before nativeInit, so any callback raised during or after
     * init finds both set.
     */
    private RTMPPublisher(@NonNull RTMPListener.RTMPEventListener listener,
            @NonNull Handler callbackHandler) {
        mListener = listener;
        mCallbackHandler = callbackHandler;

        nativeInit();
    }

    @Deprecated
    public static String GetVersion() {
        return VERSION;
    }

    public native int Start(RTMPPublisher.RTMPOptions options, String url, String app, String playPath,
            String flashver, String swfurl, byte[] sps, byte[] pps);

    public native int StartHEVC(RTMPPublisher.RTMPOptions options, String url, String app, String playPath,
            String flashver, String swfurl, byte[] vps, byte[] sps, byte[] pps);

    public native void Stop();

    public native void Release();

    /**
     * audio/video streaming api
     * @param pktType audio/video
     * @param buffer bitstream buffer
     * @param bufferSize the size of buffer
     * @param bufferFlags flags for publishing
     * @param presentationTimeUs the time of buffer presentation
     * @param bNeedsRelease passed through to the native publisher
     */
    public native void PushBuffer(int pktType, ByteBuffer buffer, int bufferSize, int bufferFlags,
            long presentationTimeUs, boolean bNeedsRelease);

    public native void EmptyBuffer();

    public native void EmptyAudioBuffer();

    public native void EmptyVideoBuffer();

    public native int GetSendBytes();

    public native int GetEstimatedBandwidthKbps();

    public native int GetRTT();

    public native int GetBufferDuration();

    public native int GetBufferBytes();

    public native void SetFlashVersion(@NonNull String versionName);

    public native void SetYtProject(@NonNull String yt_project);

    @Override
    protected void finalize() {
        // Release also runs at collection time if the object is still reachable only through the
        // finalizer.
        Release();
    }

    // Event callback
    private void onStart(int errCode) {
        mCallbackHandler.post(() -> {
            mListener.onStart(errCode);
        });
    }

    private void onStop(int errCode) {
        mCallbackHandler.post(() -> {
            mListener.onStop(errCode);
        });
    }

    /**
     * Two-argument form; errExtra is reported as -1.
     */
    private void onError(int errCode, int errData) {
        onError(errCode, errData, -1);
    }

    private void onError(int errCode, int errData, int errExtra) {
        mCallbackHandler.post(() -> {
            mListener.onError(errCode, errData, errExtra);
        });
    }

    private void onInfo(int infoCode, int infoData, int infoExtra) {
        mCallbackHandler.post(() -> {
            mListener.onInfo(infoCode, infoData, infoExtra);
        });
    }

    private void onProxyStatus(int errCode, boolean proxy, int port) {
        mCallbackHandler.post(() -> {
            mListener.onProxyStatus(errCode, proxy, port);
        });
    }
}

package com.naver.prismplayer.videoadvertise;

/**
 * An ad error, thrown or handed to the error listeners: its type, the ad system's error code and
 * the message.
 */
public class AdErrorEvent extends Exception {
    @androidx.annotation.NonNull
    private final AdErrorType type;
    private final int errorCode;

    public AdErrorEvent(@androidx.annotation.NonNull AdErrorType type, int errorCode, @androidx.annotation.Nullable String message) {
        this(type, errorCode, message, null);
    }

    public AdErrorEvent(@androidx.annotation.NonNull AdErrorType type, int errorCode, @androidx.annotation.Nullable String message, @androidx.annotation.Nullable Throwable cause) {
        super(message, cause);
        this.type = type;
        this.errorCode = errorCode;
    }

    @androidx.annotation.NonNull
    public AdErrorType getType() {
        return type;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public interface AdErrorListener {
        void onAdError(@androidx.annotation.NonNull AdErrorEvent errorEvent);
    }
}

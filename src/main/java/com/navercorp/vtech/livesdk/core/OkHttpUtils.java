/*
 * Holds a shared JSON media type for OkHttp and a helper that hands an error to an RxJava
 * Completable emitter.
 */
package com.navercorp.vtech.livesdk.core;

import android.util.Log;

import okhttp3.MediaType;

public final class OkHttpUtils {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");

    /**
     * 주어진 에러를 subscriber에게 전달한다. 전달하지 못하면 경고 로그를 남긴다.
     */
    public static void deliverError(io.reactivex.rxjava3.core.CompletableEmitter subscriber, Throwable error) {
        // tryOnError returns false when the emitter is already disposed or terminated, so the
        // error is only logged.
        if (!subscriber.tryOnError(error)) {
            Log.w("OkHttp3AnalogPrinter", "Failed to deliver an error to subscribers", error);
        }
    }
}

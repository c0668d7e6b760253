/*
 * Converts one ApiMediaSource into another, delivered through an RxJava Single.
 */
package com.naver.prismplayer;

import io.reactivex.Single;

import androidx.annotation.NonNull;

public interface MediaConverter {
    @NonNull
    Single<ApiMediaSource> convertMedia(@NonNull ApiMediaSource apiMediaSource);
}

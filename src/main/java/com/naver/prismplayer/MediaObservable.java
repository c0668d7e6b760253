/*
 * Supplies a Media through an RxJava Single that callers subscribe to.
 */
package com.naver.prismplayer;

import io.reactivex.Single;

import androidx.annotation.NonNull;

public interface MediaObservable {
    @NonNull Single<Media> observeMedia();
}

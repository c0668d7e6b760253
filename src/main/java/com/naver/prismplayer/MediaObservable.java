package com.naver.prismplayer;

import io.reactivex.Single;

import annotations.NonNull;

/**
 * Media is delivered through a Single: one value or an error.
 */
public interface MediaObservable {
    @NonNull Single<Media> observeMedia();
}

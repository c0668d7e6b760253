/*
 * Holds a nullable PlayerSnapshot that can be set and read, alongside MediaObservable's Media
 * Single.
 */
package com.naver.prismplayer;

import com.naver.prismplayer.player.PlayerSnapshot;

import androidx.annotation.Nullable;

public interface PlayerHolder extends MediaObservable {

    void setPlayer(@Nullable PlayerSnapshot player);

    @Nullable PlayerSnapshot getPlayer();
}

/*
 * Interface for a loader with load, which takes a player, a media item and a callback receiving a
 * list of MetadataEntry, and a no-argument stop.
 */
package com.naver.prismplayer.metadata;

import com.naver.prismplayer.Media;
import com.naver.prismplayer.player.PrismPlayer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.annotation.NonNull;

public interface MetadataLoader {
    /**
     * onLoad is a Kotlin function type, so Java callers must return Unit.INSTANCE from it.
     */
    void load(@NonNull PrismPlayer player, @NonNull Media media, @NonNull Function1<? super List<? extends MetadataEntry>, Unit> onLoad);

    void stop();
}

/*
 * Contract for turning subtitle indices, detail tracks, video qualities, text tracks and heights
 * into OptionDisplayName entries. Each is built with a Context and is never null.
 */
package com.naver.prismplayer.ui.option;

import android.content.Context;

import com.naver.prismplayer.MediaText;
import com.naver.prismplayer.player.quality.VideoTrack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OptionFactory {
    @NotNull
    public OptionDisplayName createSubtitleOption(@NotNull Context context, int index);

    @NotNull
    public OptionDisplayName createDetailTrackOption(@NotNull Context context,
                                                     @NotNull DetailTrackOption option);

    @NotNull
    public OptionDisplayName createQualityTrackOption(@NotNull Context context,
                                                      @Nullable VideoTrack quality);

    @NotNull
    public OptionDisplayName createTrackOption(@NotNull Context context, @Nullable MediaText track);

    /**
     * Takes a bare int height rather than a VideoTrack, unlike createQualityTrackOption.
     */
    @NotNull
    public OptionDisplayName createQualityOption(@NotNull Context context, int height);

    /**
     * Holder singleton with a private constructor; its label constant has the same text as the
     * interface's key constant.
     */
    final class Defaults {
        static final Defaults INSTANCE = new Defaults();
        @NotNull
        public static final String label = "1배";

        private Defaults() {
        }
    }

    /**
     * Interface fields are implicitly public static final, so key and defaults are constants
     * shared by every implementation.
     */
    @NotNull
    String key = "1배";

    @NotNull
    Defaults defaults = Defaults.INSTANCE;
}

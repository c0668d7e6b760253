/*
 * Decides, from the player's ad state and its media's ad request, whether playback is anything
 * other than an ad from the GLAD ad system.
 */
package com.naver.prismplayer.ui.extensions;

import com.naver.prismplayer.Media;
import com.naver.prismplayer.MediaAdRequest;
import com.naver.prismplayer.player.PrismPlayer;

import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

public final class PlayerExtensionsKt {
    /**
     * 방송AD가 아니면 그냥 true
     * 방송AD이면서 GLAD 인경우에만 false를 반환
     */
    public final static boolean getIsNotGladAd(@Nullable PrismPlayer player) {
        // A null player yields false, unlike every other early exit here.
        if (player == null) {
            return false;
        }
        if (!player.isPlayingAd()) {
            return true;
        }
        // While an ad plays, missing media, a missing ad request or a null ad system all fall
        // through to true. Only an ad system equal to GLAD, compared ignoring case so "glad" also
        // matches, gives false.
        Media mediaOrNull = player.getMedia();
        if (mediaOrNull != null) {
            MediaAdRequest mediaAdRequest = mediaOrNull.getMediaAdRequest();
            if (mediaAdRequest != null) {
                String adSystemAlias = mediaAdRequest.getAdSystem();
                if (adSystemAlias == null) {
                    return true;
                }
                return StringsKt.equals(adSystemAlias, "GLAD", true) ? false : true;
            }
        }
        return true;
    }
}

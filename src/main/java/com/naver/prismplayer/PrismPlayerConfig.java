package com.naver.prismplayer;

import android.app.Application;

import com.naver.prismplayer.analytics.PlayerProperties;
import com.naver.prismplayer.player.PrismPlayer;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PrismPlayerConfig {

    @NonNull
    MediaLoader2 getDefaultMediaLoader();

    @NonNull
    String getName();

    @NonNull
    Application getApplication();

    @NonNull
    String getUserAgent();

    @Nullable
    Function1<ResolvedPlayerConfig, Unit> getInitializer();

    @NonNull
    PrismPlayer.Factory getDefaultPlayerFactory();

    @Nullable
    PrismPlayerListener.PrismPlayerListenerFactory getPlaybackSessionFactory();

    @Nullable
    Map<String, String> getCookies();

    @NonNull
    Map<Integer, PlayerProperties> getAnalyticsPropertiesMap();

    int getServiceId();

    @Nullable
    String getRegion();

    @Nullable
    String getUserIdType();

    @Nullable
    String getUserId();

    @Nullable
    String getUserIdNo();

    @Nullable
    String getUserIdCountry();

    boolean getLogcat();

    /**
     * Default values for config members. Loader and factory defaults build a new object on each
     * call and never cache it.
     */
    final class DefaultImpls {
        @NonNull
        public static MediaLoader2 getDefaultMediaLoader2(@NonNull PrismPlayerConfig instance) {
            // Returns a new router on every call.
            return new MediaLoaderRouter();
        }

        @NonNull
        public static PrismPlayer.Factory getDefaultPlayerFactory2(@NonNull PrismPlayerConfig instance) {
            // Returns a new factory on every call.
            return new DefaultPlayerFactory();
        }

        @Nullable
        public static PrismPlayerListener.PrismPlayerListenerFactory getPlaybackSessionFactory2(@NonNull PrismPlayerConfig instance) {
            return null;
        }

        public static boolean getLogcat2(@NonNull PrismPlayerConfig instance) {
            return false;
        }

        @Nullable
        public static String getRegion2(@NonNull PrismPlayerConfig instance) {
            return null;
        }

        /**
         * Returns an empty string, not null, despite the nullable type.
         */
        @Nullable
        public static String getUserId2(@NonNull PrismPlayerConfig instance) {
            return "";
        }

        @Nullable
        public static String getUserIdType2(@NonNull PrismPlayerConfig instance) {
            return null;
        }

        @Nullable
        public static String getUserIdCountry2(@NonNull PrismPlayerConfig instance) {
            return null;
        }

        /**
         * Returns an empty string, not null, unlike region, type and country.
         */
        @Nullable
        public static String getUserIdNo2(@NonNull PrismPlayerConfig instance) {
            return "";
        }
    }

}

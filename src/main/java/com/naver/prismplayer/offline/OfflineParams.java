/*
 * Combines the prebuffering, audio-cloud and offline configuration contracts into one parameter
 * type. DefaultImpls holds static defaults that take the instance as $this: the audio-cloud
 * members forward to AudioCloudParams.DefaultImpls, and the resumable and concurrency members
 * forward to OfflineConfigDefaultImpls. That keeps them in agreement with the default methods of
 * OfflineConfig.
 */
package com.naver.prismplayer.offline;

import com.naver.prismplayer.api.audioplatform.AudioCloudParams;

import java.util.List;

import androidx.annotation.NonNull;

public interface OfflineParams extends PrebufferingConfig, AudioCloudParams, OfflineConfig {
    final class DefaultImpls {
        @NonNull
        public static List<AudioCloudParams.Codec> getAcceptCodecs(@NonNull OfflineParams $this) {
            return AudioCloudParams.DefaultImpls.getAcceptCodecs($this);
        }

        /**
         * Resolves to true, matching the default of OfflineConfig.isResumable.
         */
        public static boolean isResumable(@NonNull OfflineParams $this) {
            return OfflineConfigDefaultImpls.isResumable($this);
        }

        public static int getConcurrency(@NonNull OfflineParams $this) {
            return OfflineConfigDefaultImpls.getConcurrency($this);
        }

        @NonNull
        public static AudioCloudParams.Quality getQuality(@NonNull OfflineParams $this) {
            return AudioCloudParams.DefaultImpls.getQuality($this);
        }

        public static float getUrlExpirationRatio(@NonNull OfflineParams $this) {
            return AudioCloudParams.DefaultImpls.getUrlExpirationRatio($this);
        }

        public static int getUrlExpirationTime(@NonNull OfflineParams $this) {
            return AudioCloudParams.DefaultImpls.getUrlExpirationTime($this);
        }
    }
}

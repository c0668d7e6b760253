/*
 * Decides whether a media file can be handled on this device as it is, or only after transcoding.
 * For video, getFeatureSupportList opens the file through MediaInfoExtractor and probes codec
 * concurrency for the largest workable resolution class. It then runs the resolution,
 * GOP/frame-rate, HDR, container and reversibility checks in that order, and ends by computing a
 * maximum playback speed rate. A failure that transcoding could cure throws TranscodableException
 * carrying a TranscodingGuide, while hard limits throw UnTranscodableException or
 * UnsupportedDeviceException. A Policy switches and tunes the checks, and one static cache, shared
 * by all callers, keeps the last device probe for a limited time.
 */
package com.navercorp.vtech.vodsdk.decoder;

import android.net.Uri;
import android.os.Build;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.exceptions.UnsupportedSchemeException;
import com.navercorp.vtech.vodsdk.util.media.CodecCapabilityChecker;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaFileChecker {
    /**
     * Kept only in source; marks int values that hold one of the RESOLUTION_ constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Resolution {
    }

    /**
     * Values grow with pixel count from HD (1) to UHD (4), so Math.min over two constants picks
     * the smaller class. -1 means no class from HD upward passed the codec probe.
     */
    public static final int RESOLUTION_UNAVAILABLE = -1;
    public static final int RESOLUTION_HD = 1;
    public static final int RESOLUTION_FHD = 2;
    public static final int RESOLUTION_QHD = 3;
    public static final int RESOLUTION_UHD = 4;

    /**
     * Indexed by a playback speed multiplier. Each entry is the largest pixel count allowed at
     * that speed, and checkSupportedSpeedRate returns the highest index whose limit still covers
     * the video.
     */
    private static final List<Long> pixelLimits = new ArrayList<>();
    /**
     * For each resolution class, maps an aspect-ratio key to a landscape target Size; callers swap
     * width and height for portrait input.
     */
    private static final Map<Integer, Map<String, Size>> resolutionTable;

    /**
     * One entry shared by every caller. The reference is never reassigned here, so each probe
     * overwrites the fields of this same object.
     */
    private static volatile MaximumSupportResolutionCache maximumResolutionCache = new MaximumSupportResolutionCache();

    /**
     * Holds a single probe result, keyed only by encoder and decoder count. The probed frame rate
     * is not part of the key, so within the TTL a result from one performance level is returned
     * for another.
     */
    private static class MaximumSupportResolutionCache {
        int resolution;
        int encoderCount;
        int decoderCount;
        /**
         * -1 marks an empty cache, so a lookup before the first cacheResolution always misses.
         */
        long timestampMs = -1;

        /**
         * @return the cached resolution, or -2 if nothing valid is cached for these parameters
         */
        int getCachedResolution(
                int encoderCount,
                int decoderCount,
                int msTTL
        ) {
            // A miss is reported as -2, not -1, because -1 is a valid cached result meaning no
            // supported resolution.
            if (this.encoderCount != encoderCount)
                return -2;

            if (this.decoderCount != decoderCount)
                return -2;

            if (timestampMs == -1)
                return -2;

            // Expires the entry once msTTL milliseconds have passed since it was stored; with the
            // default of 20000, a result stored at time t is served until t+19999.
            if (System.currentTimeMillis() - timestampMs >= msTTL)
                return -2;

            // May be RESOLUTION_UNAVAILABLE, a cached failure that the caller turns back into
            // UnsupportedDeviceException.
            return resolution;
        }

        /**
         * Replaces the whole entry and restarts its TTL from now.
         */
        void cacheResolution(int foundResolution, int encoderCount, int decoderCount) {
            this.resolution = foundResolution;
            this.encoderCount = encoderCount;
            this.decoderCount = decoderCount;
            this.timestampMs = System.currentTimeMillis();
        }
    }

    static {
        // The list index must equal the speed value, so entries are added in order 0..4. Indices 0
        // and 1 are unbounded, which means the search in checkSupportedSpeedRate stops at 1 at the
        // latest and never returns 0 through this table.
        pixelLimits.add(0, Long.MAX_VALUE);
        pixelLimits.add(RESOLUTION_HD, Long.MAX_VALUE);
        // Speed 2 allows up to 3686400 pixels, speed 3 up to 2073600, and speed 4 up to 921600.
        pixelLimits.add(RESOLUTION_FHD, (long) (1920 * 1920));
        pixelLimits.add(RESOLUTION_QHD, (long) (1920 * 1080));
        pixelLimits.add(RESOLUTION_UHD, (long) (1280 * 720));

        // Each of the four classes gets 16_9, 4_3 and 16_10 entries; getSuggestedSize looks up
        // only these three keys.
        resolutionTable = new HashMap<>();
        resolutionTable.put(RESOLUTION_UHD, new HashMap<>());
        resolutionTable.put(RESOLUTION_QHD, new HashMap<>());
        resolutionTable.put(RESOLUTION_FHD, new HashMap<>());
        resolutionTable.put(RESOLUTION_HD, new HashMap<>());

        // UHD
        resolutionTable.get(RESOLUTION_UHD).put("16_9", new Size(3840, 2160));
        resolutionTable.get(RESOLUTION_UHD).put("4_3", new Size(2560, 1920));
        resolutionTable.get(RESOLUTION_UHD).put("16_10", new Size(3200, 2048));

        // QHD
        resolutionTable.get(RESOLUTION_QHD).put("16_9", new Size(2560, 1440));
        resolutionTable.get(RESOLUTION_QHD).put("4_3", new Size(1920, 1440));
        resolutionTable.get(RESOLUTION_QHD).put("16_10", new Size(2304, 1440));

        // FHD
        resolutionTable.get(RESOLUTION_FHD).put("16_9", new Size(1920, 1080));
        resolutionTable.get(RESOLUTION_FHD).put("4_3", new Size(1600, 1200));
        resolutionTable.get(RESOLUTION_FHD).put("16_10", new Size(1680, 1080));

        // HD
        resolutionTable.get(RESOLUTION_HD).put("16_9", new Size(1280, 720));
        resolutionTable.get(RESOLUTION_HD).put("4_3", new Size(960, 720));
        resolutionTable.get(RESOLUTION_HD).put("16_10", new Size(1152, 720));
    }

    /**
     * Thrown when no resolution class from HD upward passes the concurrent codec probe.
     */
    public static class UnsupportedDeviceException extends Exception {
        UnsupportedDeviceException(String msg) {
            super(msg);
        }
    }

    public static class TranscodableException extends Exception {
        /**
         * May be null: checkAudioOnly throws this exception without a guide.
         */
        private final TranscodingGuide transcodingGuide;

        TranscodableException(TranscodingGuide transcodingGuide, String msg) {
            super(msg);
            this.transcodingGuide = transcodingGuide;
        }

        public TranscodingGuide getTranscodingGuide() {
            return transcodingGuide;
        }
    }

    /**
     * Target parameters for a transcode. In this file the key frame interval is always 1, fps is
     * 30 or 60, and the size is either the source surface size or a suggested smaller one.
     */
    public static class TranscodingGuide {
        private final int keyFrameIntervalPerSecond;
        private final int fps;
        private final int width;
        private final int height;

        TranscodingGuide(int keyFrameInterPerSecond, int FPS, int width, int height) {
            this.keyFrameIntervalPerSecond = keyFrameInterPerSecond;
            this.fps = FPS;
            this.width = width;
            this.height = height;
        }

        public int getFPS() {
            return fps;
        }

        public int getHeight() {
            return height;
        }

        public int getKeyFrameIntervalPerSecond() {
            return keyFrameIntervalPerSecond;
        }

        public int getWidth() {
            return width;
        }

    }

    public static class UnTranscodableException extends Exception {
        UnTranscodableException(String msg) {
            super(msg);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class Policy {
        /**
         * Returns a fresh instance on each call, so changing one default policy never affects
         * another.
         */
        public static Policy getDefault() {
            return new Policy();
        }
        public enum ReversibleCheck {
            DISABLE,
            ENABLE,
            ENABLE_WITH_THROW_TRANSCODABLE_EXECPTION
        }

        public enum ResolutionUpperBound {
            UHD,
            QHD,
            FHD,
            HD
        }

        public enum DeviceCodecCapabilityCheck {
            DISABLE,
            ENABLE
        }

        public enum TranscodableCodecCapabilityCheck {
            DISABLE,
            ENABLE
        }

        /**
         * The rate is multiplied by 30 to give the frame rate used in the codec probe: LEVEL2
         * probes at 60 fps and LEVEL4 at 120 fps.
         */
        public enum CodecCapabilityCheckPerformanceLevel {
            LEVEL2(2),
            LEVEL4(4),
            ;

            private final int rate;

            CodecCapabilityCheckPerformanceLevel(int rate) {
                this.rate = rate;
            }

            protected int getRate() {
                return rate;
            }
        }

        public enum DeviceCodecCapabilityCheckTimedCache {
            DISABLE,
            ENABLE
        }

        /**
         * Defaults: reversibility failures throw, the upper bound is FHD, both codec checks are
         * on, the probe uses 1 encoder and 2 decoders at LEVEL4, and the timed cache is on with a
         * 20 second TTL.
         */
        private ReversibleCheck enableReversibleCheck = ReversibleCheck.ENABLE_WITH_THROW_TRANSCODABLE_EXECPTION;
        private ResolutionUpperBound resolutionUpperBound = ResolutionUpperBound.FHD;
        private DeviceCodecCapabilityCheck deviceCodecCapabilityCheck = DeviceCodecCapabilityCheck.ENABLE;
        private TranscodableCodecCapabilityCheck transcodableCodecCapabilityCheck = TranscodableCodecCapabilityCheck.ENABLE;
        private int deviceCodecCapabilityCheckEncoderCount = 1;
        private int deviceCodecCapabilityCheckDecoderCount = 2;
        private int deviceCodecCapabilityCheckTimedCacheTTLms = 20 * 1000;
        private DeviceCodecCapabilityCheckTimedCache deviceCodecCapabilityCheckTimedCache = DeviceCodecCapabilityCheckTimedCache.ENABLE;
        private CodecCapabilityCheckPerformanceLevel codecCapabilityCheckPerformanceRate = CodecCapabilityCheckPerformanceLevel.LEVEL4;
        @NonNull
        private HdrMode hdrMode = HdrMode.ToneMapUsingOpenGl;

        public CodecCapabilityCheckPerformanceLevel getCodecCapabilityCheckPerformanceRate() {
            return codecCapabilityCheckPerformanceRate;
        }

        public DeviceCodecCapabilityCheck getDeviceCodecCapabilityCheck() {
            return deviceCodecCapabilityCheck;
        }

        public int getDeviceCodecCapabilityCheckDecoderCount() {
            return deviceCodecCapabilityCheckDecoderCount;
        }

        public int getDeviceCodecCapabilityCheckEncoderCount() {
            return deviceCodecCapabilityCheckEncoderCount;
        }

        public DeviceCodecCapabilityCheckTimedCache getDeviceCodecCapabilityCheckTimedCache() {
            return deviceCodecCapabilityCheckTimedCache;
        }

        public int getDeviceCodecCapabilityCheckTimedCacheTTLms() {
            return deviceCodecCapabilityCheckTimedCacheTTLms;
        }

        public ReversibleCheck getEnableReversibleCheck() {
            return enableReversibleCheck;
        }

        @NonNull
        public HdrMode getHdrMode() {
            return hdrMode;
        }

        public ResolutionUpperBound getResolutionUpperBound() {
            return resolutionUpperBound;
        }

        /**
         * Converts the enum into the RESOLUTION_ ordering so it can be compared with the device
         * probe result; UHD falls into the default branch.
         */
        public int getResolutionUpperBoundCheckerConst() {
            switch (getResolutionUpperBound()) {
                case QHD:
                    return RESOLUTION_QHD;
                case FHD:
                    return RESOLUTION_FHD;
                case HD:
                    return RESOLUTION_HD;
                default:
                    return RESOLUTION_UHD;
            }
        }

        public TranscodableCodecCapabilityCheck getTranscodableCodecCapabilityCheck() {
            return transcodableCodecCapabilityCheck;
        }

        public Policy setCodecCapabilityCheckPerformanceLevel(CodecCapabilityCheckPerformanceLevel checkPolicy) {
            codecCapabilityCheckPerformanceRate = checkPolicy;
            return this;
        }

        public Policy setDeviceCodecCapabilityCheck(DeviceCodecCapabilityCheck deviceCodecCapabilityCheck) {
            this.deviceCodecCapabilityCheck = deviceCodecCapabilityCheck;
            return this;
        }

        /**
         * Both counts feed the concurrency probe and also form the cache key, so changing either
         * one forces a fresh probe.
         */
        public Policy setDeviceCodecCapabilityCheckCodecCount(int encoderCount, int decoderCount) {
            deviceCodecCapabilityCheckEncoderCount = encoderCount;
            deviceCodecCapabilityCheckDecoderCount = decoderCount;
            return this;
        }

        /**
         * Read only when the timed cache is enabled; applies to lookups, while a probe result is
         * stored whatever this value is.
         */
        public Policy setDeviceCodecCapabilityCheckTimedCacheTTLms(int TTLms) {
            deviceCodecCapabilityCheckTimedCacheTTLms = TTLms;
            return this;
        }

        /**
         * the default value is DeviceCodecCapabilityCheckTimedCache.ENABLE
         * It has 20seconds TTL, but just caches 2 parameters;
         * 1. device maximum supporting codec count - encoder
         * 2. device maximum supporting codec count - decoder
         */
        public Policy setEnableDeviceCodecCapabilityCheckTimedCache(DeviceCodecCapabilityCheckTimedCache checkPolicy) {
            deviceCodecCapabilityCheckTimedCache = checkPolicy;
            return this;
        }

        public Policy setEnableReversibleCheck(ReversibleCheck checkPolicy) {
            enableReversibleCheck = checkPolicy;
            return this;
        }

        public Policy setHdrMode(@NonNull HdrMode hdrMode) {
            this.hdrMode = hdrMode;
            return this;
        }

        public Policy setResolutionUpperBound(ResolutionUpperBound resolutionUpperBound) {
            this.resolutionUpperBound = resolutionUpperBound;
            return this;
        }

        public Policy setTranscodableCodecCapabilityCheck(TranscodableCodecCapabilityCheck transcodableCodecCapabilityCheck) {
            this.transcodableCodecCapabilityCheck = transcodableCodecCapabilityCheck;
            return this;
        }
    }

  /**
   * Succeeds only for a file with an audio track and no video track. Extraction and decoder
   * failures are rethrown as UnTranscodableException. A .3gp name gives TranscodableException, and
   * a file with video gives IllegalArgumentException; both pass through unchanged.
   */
  public static boolean isPlayableBgm(@NonNull Uri filePathUri) throws UnTranscodableException, TranscodableException {
    try {
      return checkAudioOnly(filePathUri);
    } catch (UnsupportedMediaException e) {
      throw new UnTranscodableException("UnSupported Media Format from this phone " + e.getMessage());
    } catch (IOException e) {
      throw new UnTranscodableException("No File " + e.getMessage());
    } catch (DecoderQueryException e) {
      throw new UnTranscodableException("Exceed Decoder Capability " + e.getMessage());
    }
  }

  public static SupportFeatureInfo getFeatureSupportList(@NonNull Uri filePathUri) throws
            UnTranscodableException, TranscodableException,
            UnsupportedDeviceException,
            UnsupportedOperationException, UnsupportedSchemeException {
        // Only this overload requires a seekable URI; the Policy overloads skip the check.
        if(!PrismFileManager.isSeekable(filePathUri, true)) {
            throw new UnsupportedSchemeException("filePathUri is not supported");
        }
        Policy policy = Policy.getDefault();
        return getFeatureSupportList(policy, filePathUri);
    }

    public static SupportFeatureInfo getFeatureSupportList(@NonNull Policy policy, @NonNull Uri filePathUri) throws
            UnTranscodableException, TranscodableException,
            UnsupportedDeviceException {
        try {
            // Extraction failures are mapped below to UnTranscodableException with a prefix that
            // names the cause; check exceptions from the inner overload pass through.
            MediaInfoExtractor mediaInfoExtractor = MediaInfoExtractor.createWithException(MediaInfoExtractor.Policy.getDefault(), filePathUri);
          return getFeatureSupportList(policy, mediaInfoExtractor);
      } catch (UnsupportedMediaException e) {
            throw new UnTranscodableException("UnSupported Media Format from this phone " + e.getMessage());
      } catch (IOException e) {
        throw new UnTranscodableException("No File " + e.getMessage());
      } catch (DecoderQueryException e) {
        throw new UnTranscodableException("Exceed Decoder Capability " + e.getMessage());
            }
    }

    @Resolution
    public static int getDeviceMaximumSupportResolution() {
        // Uses the default policy, so the probe runs with 1 encoder, 2 decoders and 120 fps, with
        // caching on.
        Policy policy = Policy.getDefault();
        return getDeviceMaximumSupportResolution(policy);
    }

    @Resolution
    public static int getDeviceMaximumSupportResolution(
            Policy policy
    ) {
        // Returns RESOLUTION_UNAVAILABLE instead of throwing when no class passes. This method
        // ignores the policy's DeviceCodecCapabilityCheck switch.
        @Resolution int foundResolution = RESOLUTION_UNAVAILABLE;
        try {
            // For example, LEVEL2 gives 2*30 = 60 fps, so the probe asks whether the configured
            // codec counts can run together at 60 fps.
            foundResolution = findMaximumSupportResolution(
                    policy.getDeviceCodecCapabilityCheckEncoderCount(),
                    policy.getDeviceCodecCapabilityCheckDecoderCount(),
                    policy.getCodecCapabilityCheckPerformanceRate().getRate() * 30,
                    policy.getDeviceCodecCapabilityCheckTimedCache() == Policy.DeviceCodecCapabilityCheckTimedCache.ENABLE,
                    policy.getDeviceCodecCapabilityCheckTimedCacheTTLms()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foundResolution;
    }

    @Resolution
    private static int findMaximumSupportResolution(
            int encoderCount,
            int decoderCount,
            int fps,
            boolean useCache,
            int cacheTTLms
    ) throws UnsupportedDeviceException {
        // A hit skips the costly codec probing. Both hits and misses depend on the encoder/decoder
        // counts and the TTL.
        if (useCache) {
            @Resolution int foundResolutionFromCache = maximumResolutionCache.getCachedResolution(
                    encoderCount,
                    decoderCount,
                    cacheTTLms
            );
            // -2 means a cache miss; any other value, including a cached -1, is answered from the
            // cache.
            if (foundResolutionFromCache != RESOLUTION_UNAVAILABLE - 1) {
                if (foundResolutionFromCache == RESOLUTION_UNAVAILABLE) {
                    throw new UnsupportedDeviceException("device maximum support resolution < 720p");
                }
                return foundResolutionFromCache;
            }
        }

        @Resolution int foundResolution = RESOLUTION_UNAVAILABLE;
        try {
            // Walks down from the device's calculated maximum class to HD and keeps the first
            // class at which the counted encoders and decoders can run concurrently at the given
            // fps.
            for (int i = CodecCapabilityChecker.getCalculatedDeviceMaximumSupportedResolution(); i >= RESOLUTION_HD; i--) {
                boolean supported = false;
                // An exception from the probe at one level counts as unsupported, so the search
                // continues with the next lower class.
                try {
                    supported = CodecCapabilityChecker.isConcurrentVideoCodecInstancesSupported(
                            encoderCount, 1, i,
                            decoderCount, 1, i,
                            fps
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!supported) continue;
                foundResolution = i;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores the result even when useCache is false, and stores failures too, so a later
        // cached call rethrows without probing again.
        maximumResolutionCache.cacheResolution(
                foundResolution,
                encoderCount, decoderCount
        );

        if (foundResolution == RESOLUTION_UNAVAILABLE) {
            throw new UnsupportedDeviceException("device maximum support resolution < 720p");
        }
        return foundResolution;
    }

    public static SupportFeatureInfo getFeatureSupportList(@NonNull MediaInfoExtractor mediaInfoExtractor) throws
            IllegalArgumentException, TranscodableException, UnTranscodableException,
            UnsupportedMediaException,
            UnsupportedDeviceException {
        Policy policy = Policy.getDefault();
        return getFeatureSupportList(policy, mediaInfoExtractor);
    }

    /**
     * throw Transcodable Exception
     */
    public static SupportFeatureInfo getFeatureSupportList(@NonNull Policy policy,
                                                           @NonNull MediaInfoExtractor mediaInfoExtractor) throws
            IllegalArgumentException, TranscodableException, UnTranscodableException,
            UnsupportedMediaException, UnsupportedDeviceException
    {
        if (mediaInfoExtractor == null) throw new IllegalArgumentException("infoExtractor cannot be null");
        SupportFeatureInfo.Builder builder = new SupportFeatureInfo.Builder();
        // The audio track is optional and may be null; it only affects the speed rate. A missing
        // video track stops the check.
        VideoMediaInfo videoMediaInfo = mediaInfoExtractor.extractDefaultVideoMediaInfo();
        AudioMediaInfo audioMediaInfo = mediaInfoExtractor.extractDefaultAudioMediaInfo();
        if (videoMediaInfo == null) {
          throw new UnsupportedMediaException("Maybe No Video Stream Data from Source");
        }

        final @Resolution int resolution;
        // When the device check is off, the resolution is taken as UHD, so only the policy's upper
        // bound limits the size.
        if(policy.getDeviceCodecCapabilityCheck() == Policy.DeviceCodecCapabilityCheck.ENABLE) {
            resolution = findMaximumSupportResolution(
                    policy.getDeviceCodecCapabilityCheckEncoderCount(),
                    policy.getDeviceCodecCapabilityCheckDecoderCount(),
                    policy.getCodecCapabilityCheckPerformanceRate().getRate() * 30,
                    policy.getDeviceCodecCapabilityCheckTimedCache() == Policy.DeviceCodecCapabilityCheckTimedCache.ENABLE,
                    policy.getDeviceCodecCapabilityCheckTimedCacheTTLms()
            );
            if(policy.getTranscodableCodecCapabilityCheck() == Policy.TranscodableCodecCapabilityCheck.ENABLE) {
                // Runs only after a successful probe, because it needs the device resolution class
                // as the encoder target.
                checkTranscodableResolution(videoMediaInfo, resolution);
            }
        } else {
            resolution = RESOLUTION_UHD;
        }
        // Runs before the other checks, so an oversized video reports a size-reducing guide even
        // if it would also fail GOP or container checks.
        checkResolutionUpperBound(
                policy.getResolutionUpperBoundCheckerConst(),
                resolution,
                videoMediaInfo.getSurfaceWidth(),
                videoMediaInfo.getSurfaceHeight()
        );
        checkIsPlayable(videoMediaInfo);

        // HDR
        if (videoMediaInfo.getColorInfo().isTransferHdr()) {
            // HDR decoding needs API level 29 (Q) or higher, whatever HDR mode is chosen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                throw new UnsupportedMediaException(
                        "Decoding HDR videos is not supported on this device."
                );
            }
            // The OpenGL tone-mapping mode also needs a GL extension for YUV render targets; other
            // HDR modes skip this check.
            if (policy.getHdrMode().equals(HdrMode.ToneMapUsingOpenGl)
                    && !GLUtils.isYuvTargetExtensionSupported()) {
                throw new UnsupportedMediaException(
                        "HDR tone-mapping using OpenGL shader is not supported on this device."
                );
            }
        }

        checkContainerType(videoMediaInfo, mediaInfoExtractor);

        // ENABLE records a failed reversibility check as false and continues.
        // ENABLE_WITH_THROW_TRANSCODABLE_EXECPTION lets the exception escape. DISABLE never calls
        // isReversible on the builder.
        if(policy.getEnableReversibleCheck() == Policy.ReversibleCheck.ENABLE) {
            try{
                checkIsReversible(videoMediaInfo);
                builder.isReversible(true);
            } catch (TranscodableException e) {
                builder.isReversible(false);
                e.printStackTrace();
            }
        } else if (policy.getEnableReversibleCheck() == Policy.ReversibleCheck.ENABLE_WITH_THROW_TRANSCODABLE_EXECPTION) {
            checkIsReversible(videoMediaInfo);
            builder.isReversible(true);
        }
        builder.supportSpeedRate(checkSupportedSpeedRate(videoMediaInfo, audioMediaInfo));

        return builder.build();
    }


    /**
     * Compares the surface pixel count with the stricter of the policy bound and the device class.
     * It returns quietly when the video fits, and otherwise throws TranscodableException with a
     * smaller target size.
     */
    private static void checkResolutionUpperBound(
            final int resolutionUpperBoundCheckerConst,
            final int maxSupportResolutionCheckerConst,
            final int width,
            final int height
    ) throws TranscodableException {
        // Computed before the swap below so that a portrait source (ratio < 1) gets its suggested
        // size turned portrait as well.
        double ratio = (double) width / (double) height;
        // The stricter limit wins: policy FHD (2) and device QHD (3) give FHD.
        int lowerConst = Math.min(resolutionUpperBoundCheckerConst, maxSupportResolutionCheckerConst);
        long standardUpperBoundTotalResolution;

        // Each limit is the pixel count of its class (1280x720, 1920x1080, 2560x1440, 3840x2160)
        // plus 100 pixels of slack. Any value other than HD, FHD or QHD is treated as UHD.
        switch (lowerConst) {
            case RESOLUTION_HD:
                standardUpperBoundTotalResolution = 921600 + 100;
                break;
            case RESOLUTION_FHD:
                standardUpperBoundTotalResolution = 2073600 + 100;
                break;
            case RESOLUTION_QHD:
                standardUpperBoundTotalResolution = 3686400 + 100;
                break;
            default:
                standardUpperBoundTotalResolution = 8294400 + 100;
                break;
        }

        int totalResolution = width * height;
        if (totalResolution <= standardUpperBoundTotalResolution) return;

        // Example: a 2560x1440 source with a lower bound of FHD has 3686400 pixels, more than
        // 2073700. Its ratio matches 16:9, so the guide asks for 1920x1080; a 1440x2560 source
        // gets 1080x1920.
        Size suggested = getSuggestedSize(lowerConst, ratio);
        if (null != suggested) {
            // Table sizes are landscape, so for a portrait source the width and height are
            // swapped.
            int suggestWidth = ratio > 1 ? suggested.getWidth() : suggested.getHeight();
            int suggestHeight = ratio > 1 ? suggested.getHeight() : suggested.getWidth();
            throw new TranscodableException(
                    new TranscodingGuide(1, 30, suggestWidth, suggestHeight),
                    "Transcodable Exception is occurred"
                            + " (Original Width : " + width
                            + ", Height : " + height
                            + ") Suggestion Width : " + suggestWidth
                            + " Suggestion Height " + suggestHeight);
        } else {
            // Throw exception with simple resize factor when there is no suggested size
            for (int i = 1; i < 5; ++i) {
                // With no table match, the size is halved up to four times (down to 1/16).
                // Example: 3000x1000 against FHD gives 1500x500 = 750000 on the first pass. If
                // even 1/16 is too large, the method returns without throwing.
                int w = width >> i;
                int h = height >> i;
                if (w * h <= standardUpperBoundTotalResolution) {
                    throw new TranscodableException(
                            new TranscodingGuide(1, 30, w, h),
                            "Transcodable Exception is occurred"
                                    + " (Original Width : " + width
                                    + ", Height : " + height
                                    + ") Suggestion Width : " + w
                                    + " Suggestion Height " + h);
                }
            }
        }
    }

    /**
     * Only near-exact 16:9, 4:3 or 16:10 ratios (within 1e-6, either orientation) match;
     * 1920x1088, for example, returns null. Returns the Size for the given class, or null when no
     * ratio matches.
     */
    private static Size getSuggestedSize(final int upperBoundTotalResolutionCheckerConst, final double ratio) {

        if (Math.abs(ratio - (16d / 9d)) < 0.000001 ||
                Math.abs(ratio - (9d / 16d)) < 0.000001 ) {
            return resolutionTable.get(upperBoundTotalResolutionCheckerConst).get("16_9");
        } else if (Math.abs(ratio - (4d / 3d)) < 0.000001 ||
                Math.abs(ratio - (3d / 4d)) < 0.000001 ) {
            return resolutionTable.get(upperBoundTotalResolutionCheckerConst).get("4_3");
        } else if (Math.abs(ratio - (16d / 10d)) < 0.000001 ||
                Math.abs(ratio - (10d / 16d)) < 0.000001 ) {
            return resolutionTable.get(upperBoundTotalResolutionCheckerConst).get("16_10");
        }

        return null;
    }

    public static void checkContainerType(VideoMediaInfo videoMediaInfo, MediaInfoExtractor mediaInfoExtractor) throws TranscodableException {
        // Decides by the file's display-name suffix, without case, not by parsing the container;
        // the guide keeps the source size at 1 key frame per second and 30 fps.
        if(PrismFileManager.getDisplayName(mediaInfoExtractor.getFilePathUri()).toLowerCase().endsWith(".3gp")) {
            throw new TranscodableException(
                    new TranscodingGuide(1, 30, videoMediaInfo.getSurfaceWidth(), videoMediaInfo.getSurfaceHeight()),
                    "3gp need to be transcoded into MP4");
        }
    }

    /**
     * The GOP is checked first, so a video that fails both gets the 30 fps guide. Only a GOP
     * within 60 with more than 65 fps gets the 60 fps guide.
     */
    public static void checkIsPlayable(VideoMediaInfo videoMediaInfo) throws TranscodableException {
        int gop = videoMediaInfo.getGop();
        int fps = videoMediaInfo.getFps();
        if(gop > 60) {
            throw new TranscodableException(
                    new TranscodingGuide(1, 30, videoMediaInfo.getSurfaceWidth(), videoMediaInfo.getSurfaceHeight()),
                    "Video GOP is too high");
        } else if(fps > 65) {
            throw new TranscodableException(
                    new TranscodingGuide(1, 60, videoMediaInfo.getSurfaceWidth(), videoMediaInfo.getSurfaceHeight()),
                    "Video FPS(" + fps + ") is too high - maximum 60");
        }
    }

    /**
     * Requires AVC or HEVC, at most FHD plus 100 pixels, GOP and fps both at most 35, and no
     * B-slices, checked in that order. The first failure throws.
     */
    public static void checkIsReversible(VideoMediaInfo videoMediaInfo) throws TranscodableException {
        int gop = videoMediaInfo.getGop();
        int width = videoMediaInfo.getSurfaceWidth();
        int height = videoMediaInfo.getSurfaceHeight();
        int fps = videoMediaInfo.getFps();
        // Codecs other than these two are rejected up front, because B-slice detection is only
        // trusted for them.
        boolean isAvc = videoMediaInfo.getMime().equalsIgnoreCase("video/avc");
        boolean isHevc = videoMediaInfo.getMime().equalsIgnoreCase("video/hevc");
        boolean isSupportedVcodec = (isAvc || isHevc);

        // One guide for every failure below; it keeps the source size even when the resolution is
        // what fails.
        TranscodingGuide transcodingGuide = new TranscodingGuide(1, 30, width, height);

        if(!isSupportedVcodec)
            throw new TranscodableException(
                    transcodingGuide,
                    "We do not know this file contain B-Slice or Not, need to be transcoded to only contain uni-directional slices");
        if((width * height) > (1920.0 * 1080.0 + 100.0)) // 100 is the buffer of resolution
            throw new TranscodableException(
                    transcodingGuide,
                    "This video resolution(" + width + "x" + height +") is higher more than FHD"
            );
        if(gop > 35)
            throw new TranscodableException(
                    transcodingGuide,
                    "This video FPS is higher GOP more than sec/30FPS, need to be transcoded to 1sec/30FPS"
            );
        if(fps > 35)
            throw new TranscodableException(
                    transcodingGuide,
                    "This video FPS is higher GOP more than sec/30FPS, need to be transcoded to 1sec/30FPS"
            );
        if(videoMediaInfo.hasBSlice())
            throw new TranscodableException(
                    transcodingGuide,
                    "This video contains BSlice, need to be transcoded to only contain uni-directional slices");
    }

    /**
     * @param videoMediaInfo - not null
     * @param audioMediaInfo - nullable
     * @return the maximum supported speed rate, 0.0 if not supported
     */
    public static float checkSupportedSpeedRate(@NonNull VideoMediaInfo videoMediaInfo,
                                                @Nullable AudioMediaInfo audioMediaInfo) {
        // Uses the coded width and height, not the surface size used by the other checks.
        final int width          = videoMediaInfo.getWidth();
        final int height         = videoMediaInfo.getHeight();
        final int fps            = videoMediaInfo.getFps();
        final long pixelCount    = width * height;

        /* google's software video decoder supports only 1.0x */
        try {
            // Looks up a decoder for the video MIME type without secure or tunneling requirements.
            // No decoder, or a failed query, gives 0.0.
            MediaCodecInfo codecInfo = MediaCodecUtil.getDecoderInfo(videoMediaInfo.getMime(), false, false);
            if(codecInfo == null) {
                return 0.0f;
            } else if(codecInfo.name.startsWith("OMX.google.")) {
                return 1.0f;
            }
        } catch (DecoderQueryException e) {
            return 0.0f;
        }

        /* below audio codecs we cannot decode variable speed for this */
        if(audioMediaInfo != null) {
            // A Vorbis or Opus audio track also limits playback to 1.0x.
            if(audioMediaInfo.getMime().equalsIgnoreCase("audio/vorbis")
                    || audioMediaInfo.getMime().equalsIgnoreCase("audio/opus"))
                return 1.0f;
        }

        // Frame rates above 35 are capped at 1.0x before the pixel table is consulted.
        if(fps > 35) return 1.0f;

        float maxRate = 4.0f;
        // Example: 1920x1080 = 2073600 pixels fails index 4 (921600) and passes index 3 (2073600),
        // so the rate is 3.0. Anything above 3686400 pixels stops at index 1.
        for(int i = 4; i >= 0; i--) {
            if (pixelLimits.get(i) >= pixelCount) {
                maxRate = i;
                break;
            }
        }

        return maxRate;
    }

    /** check Transcoding is possible on this phone. **/
    public static void checkTranscodableResolution(VideoMediaInfo videoMediaInfo,
                                                   int supportedResolution) throws UnTranscodableException {
      // Maps the coded pixel count to a class using strict greater-than: 1280x720 stays HD,
      // 1920x1080 becomes FHD, and anything above 1920x1920 is UHD.
      long pixelCount = videoMediaInfo.getWidth() * videoMediaInfo.getHeight();
      int resolution = RESOLUTION_HD;

      // normalization
      if(pixelCount > (1920.0 * 1920.0)) {
        // UHD
        resolution = RESOLUTION_UHD;
      } else if(pixelCount > (1920.0 * 1080.0)) {
        // QHD
        resolution = RESOLUTION_QHD;
      } else if(pixelCount > (1280.0 * 720.0)) {
        // FHD
        resolution = RESOLUTION_FHD;
      }

      try {
        // Probes one decoder at the source class together with one encoder at the device class, at
        // 30 fps. It uses the same argument layout as findMaximumSupportResolution, where the
        // encoder count comes first. A false result or any exception becomes
        // UnTranscodableException.
        if (!CodecCapabilityChecker.isConcurrentVideoCodecInstancesSupported(
                1, 1, supportedResolution,
                1, 1, resolution,
                30.0f)) throw new Exception();
        return;
      } catch (Exception e) {
        e.printStackTrace();
        throw new UnTranscodableException(
                "Exceed Decoder&Encoder Capability " + resolution + " to " + supportedResolution
        );
      }
    }

    /**
     * Returns true or throws; it never returns false.
     */
    private static boolean checkAudioOnly(@NonNull Uri filePathUri) throws UnsupportedMediaException,
           IOException, DecoderQueryException, IllegalArgumentException, TranscodableException {

      MediaInfoExtractor mediaInfoExtractor = MediaInfoExtractor.createWithException(MediaInfoExtractor.Policy.getDefault(), filePathUri);
      // Any video track rejects the file, even one that also carries audio.
      if(mediaInfoExtractor.extractDefaultVideoMediaInfo() != null) {
        throw new IllegalArgumentException("Media file must be audio only file");
      }
      AudioMediaInfo audioMediaInfo = mediaInfoExtractor.extractDefaultAudioMediaInfo();
      if (audioMediaInfo == null) {
        throw new UnsupportedMediaException("Cannot handle supported");
      }
      String filePath = PrismFileManager.getDisplayName(filePathUri).toLowerCase();
      if(filePath.endsWith(".3gp")){
        // The guide is null here, so callers of getTranscodingGuide must allow for that.
        throw new TranscodableException(null, "This is .3gp (need to transcode)");
      }
      return true;
    }

}

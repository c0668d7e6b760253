/*
 * Gathers a device profile into a BroadcastPolicyStats: GPU description, OS version, RAM, OpenGL
 * ES version, display geometry, the codecs whose first type is audio or video together with their
 * capabilities, and each camera's output sizes, frame-rate ranges and facing. collectStats fills
 * the caller's builder in that order and builds it at the end. collectStatsAsync defers the same
 * work into an RxJava Single. Codec details come from fillCodecCapabilities plus the audio or
 * video variant, and camera details come from collectCameras.
 */
package com.navercorp.vtech.livesdk.core;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.WindowManager;

import com.navercorp.vtech.broadcast.stats.model.BroadcastPolicyStats;
import com.navercorp.vtech.broadcast.stats.sysinfo.GpuInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Enum with the single constant INSTANCE, used as a singleton; its only fields are the log tag and
 * the probe-size tables.
 */
public enum DeviceInfoCollector {
    INSTANCE;

    public static final String TAG = DeviceInfoCollector.class.getSimpleName();

    /**
     * Widths probed by createVideoCapabilities, paired by index with heights to give 640x360,
     * 1280x720 and 1920x1080; both arrays must keep the same length, because the loop indexes
     * heights using the widths bound.
     */
    public final int[] widths = new int[]{640, 1280, 1920};

    public final int[] heights = new int[]{360, 720, 1080};

    @androidx.annotation.WorkerThread
    public final BroadcastPolicyStats collectStats(final ActivityManager am, final WindowManager wm, final CameraManager cm, final BroadcastPolicyStats.Builder statsBuilder) {
        try {
            // GPU info is collected first, so a failure here aborts before any other field is set.
            statsBuilder.setGpu(describeGpu());
        } catch (Exception e) {
            throw new LiveSdkException("failed to collect GPU information", e);
        }

        String osVersion = StringBuilderFactory.startBuilder("Android ").append(Build.VERSION.RELEASE).toString();

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        long ram = 0;
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
            ram = memoryInfo.totalMem;
        }

        String glVersion = "";
        if(am != null) {
            final ConfigurationInfo info = am.getDeviceConfigurationInfo();
            // A reqGlEsVersion of 0 is treated as 0x10000, i.e. version 1.0; the major version
            // sits in the upper 16 bits and the minor version in the lower 16, so 0x30002 gives
            // "3.2".
            final int reqGlEsVersion = info.reqGlEsVersion == 0 ? 0x10000 : info.reqGlEsVersion;

            final int major = reqGlEsVersion >> 16;
            final int minor = reqGlEsVersion & 0xffff;
            glVersion = major + "." + minor;
        }

        BroadcastPolicyStats.DisplayInfo displayInfo = null;
        if(wm != null) {
            Display origDp = wm.getDefaultDisplay();
            Point size = new Point();
            DisplayMetrics metrics = new DisplayMetrics();
            origDp.getRealSize(size);
            origDp.getRealMetrics(metrics);

            // the larger side is reported as width
            int width = size.x, height = size.y;
            if(width <= height) { int tmp = width; width = height; height = tmp; }

            BroadcastPolicyStats.Size dpSize = new BroadcastPolicyStats.Size(width, height);
            // Physical size in inches is pixels divided by dots per inch on each axis, using the
            // unswapped size.x and size.y so that each axis meets its own dpi; the diagonal is the
            // hypotenuse, e.g. sides of 3 and 4 inches give 5.
            double xines = (double) size.x / metrics.xdpi;
            double yines = (double) size.y / metrics.ydpi;
            double diagonalSz = Math.sqrt(yines * yines + xines * xines);
            // The aspect ratio is the long side over the short side, so it is at least 1; e.g. a
            // 2400x1080 display gives about 2.22.
            displayInfo = new BroadcastPolicyStats.DisplayInfo(dpSize, diagonalSz, (double) width / (double) height);
        }

        String manufacturer = Build.MANUFACTURER;
        String modelName = Build.MODEL;
        statsBuilder
                .setOsVersion(osVersion)
                .setRam(ram)
                .setOpenGlEsVersion(glVersion)
                .setDisplayInfo(displayInfo)
                .setDeviceVendor(manufacturer)
                .setDeviceModelName(modelName);

        int N = MediaCodecList.getCodecCount();
        for(int i=0; i<N; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            List<String> types = Arrays.asList(info.getSupportedTypes());
            // A codec is classified by its first supported type only; a codec whose first type is
            // neither video nor audio is skipped entirely.
            String mime = types.get(0);
            boolean isVideo = mime.startsWith("video/");
            boolean isAudio = mime.startsWith("audio/");

            if(isVideo || isAudio) {
                String name = info.getName();
                // Codecs whose names start with OMX.google. are counted as software, and every
                // other name is reported as hardware accelerated.
                boolean hardwareAccelerated = !name.startsWith("OMX.google.");
                boolean _isEncoder = info.isEncoder();

                // The builder class follows the classification, which is why the built codec can
                // be cast back to VideoCodec or AudioCodec below.
                BroadcastPolicyStats.Codec.Builder codecBuilder =
                        isVideo ? new BroadcastPolicyStats.VideoCodec.Builder() : new BroadcastPolicyStats.AudioCodec.Builder();

                codecBuilder.setName(name).setSupportedTypes(types);

                // Capabilities are gathered for every supported type, not only the first; a type
                // whose lookup or conversion throws IllegalArgumentException is left out, e.g. a
                // type on a video codec for which getVideoCapabilities returns null.
                for(String type : types) {
                    try {
                        MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(type);
                        codecBuilder.addCapabilities(type,
                                isVideo ? createVideoCapabilities(codecCapabilities) : createAudioCapabilities(codecCapabilities));
                    } catch(IllegalArgumentException e) {
                        // type not usable with this codec, skip it
                    }
                }
                if(isVideo) {
                    statsBuilder.addVideoCodec((BroadcastPolicyStats.VideoCodec) codecBuilder.build(), hardwareAccelerated, _isEncoder);
                } else {
                    statsBuilder.addAudioCodec((BroadcastPolicyStats.AudioCodec) codecBuilder.build(), hardwareAccelerated, _isEncoder);
                }
            }
        }

        try {
            // Camera access errors are wrapped in LiveSdkException after all other fields have
            // already been set on the builder.
            collectCameras(cm, statsBuilder);
        } catch (CameraAccessException e) {
            throw new LiveSdkException("failed to collect camera information", e);
        }

        return statsBuilder.build();
    }

    /**
     * Defers collectStats until subscription, so any exception it throws reaches the subscriber as
     * an error instead of the caller; the work runs on the subscribing thread unless a scheduler
     * is applied.
     */
    public io.reactivex.rxjava3.core.Single<BroadcastPolicyStats> collectStatsAsync(final ActivityManager am, final WindowManager wm, final CameraManager cm, final BroadcastPolicyStats.Builder statsBuilder) {
        return io.reactivex.rxjava3.core.Single.fromCallable(() -> collectStatsSync(am, wm, cm, statsBuilder));
    }

    /**
     * Joins the GL vendor and renderer strings from GpuInfo with a space and logs the result at
     * debug level.
     */
    public final String describeGpu() {
        String gpuInfo = GpuInfo.INSTANCE.getGlVendor() + " " + GpuInfo.INSTANCE.getGlRenderer();
        Log.d(TAG, "gpu info : " + gpuInfo);
        return gpuInfo;
    }

    @androidx.annotation.WorkerThread
    public final BroadcastPolicyStats.CodecCapabilities.Builder fillCodecCapabilities(MediaCodecInfo.CodecCapabilities codecCapabilitiesInfo, BroadcastPolicyStats.CodecCapabilities.Builder codecBuilder) {
        // Each platform profile/level pair becomes a CodecProfileLevel, in the order of
        // profileLevels.
        List<BroadcastPolicyStats.CodecProfileLevel> profiles = new ArrayList<>(codecCapabilitiesInfo.profileLevels.length);
        for(MediaCodecInfo.CodecProfileLevel profile : codecCapabilitiesInfo.profileLevels) {
            profiles.add(new BroadcastPolicyStats.CodecProfileLevel(profile.profile, profile.level));
        }
        boolean tunneledPlayback = codecCapabilitiesInfo.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback);

        boolean cbr = false, cq = false, vbr = false;
        MediaCodecInfo.EncoderCapabilities encoderCaps = codecCapabilitiesInfo.getEncoderCapabilities();
        if (encoderCaps != null) {
            cbr = encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
            cq = encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            vbr = encoderCaps.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        }

        return codecBuilder.setProfileLevels(profiles).setTunneledPlayback(tunneledPlayback)
                .setCbr(cbr).setCq(cq).setVbr(vbr);
    }

    @androidx.annotation.WorkerThread
    public final BroadcastPolicyStats.AudioCapabilities createAudioCapabilities(MediaCodecInfo.CodecCapabilities cap) {
        BroadcastPolicyStats.AudioCapabilities.Builder builder = new BroadcastPolicyStats.AudioCapabilities.Builder();
        fillCodecCapabilities(cap, builder);

        MediaCodecInfo.AudioCapabilities audioCaps = cap.getAudioCapabilities();
        if(audioCaps == null) {
            throw new IllegalArgumentException("not a CodecCapabilities instance for audio");
        }
        Range<Integer> bitrate = audioCaps.getBitrateRange();

        int maxInputChannelCount = audioCaps.getMaxInputChannelCount();

        List<Range<Integer>> sampleRateRanges = Arrays.asList(audioCaps.getSupportedSampleRateRanges());

        return builder.setBitrate(bitrate).setMaxInputChannelCount(maxInputChannelCount).setSampleRateRanges(sampleRateRanges).build();
    }

    @androidx.annotation.WorkerThread
    public final void collectCameras(CameraManager cm, BroadcastPolicyStats.Builder statsBuilder) throws CameraAccessException {
        for(String id : cm.getCameraIdList()) {
            CameraCharacteristics chars = cm.getCameraCharacteristics(id);
                List<BroadcastPolicyStats.Size> sizes = new ArrayList<>();
                // Only sizes for SurfaceTexture output are listed; a missing configuration map or
                // size array gives an empty list.
                StreamConfigurationMap map = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if(map != null && map.getOutputSizes(SurfaceTexture.class) != null) {
                    for(android.util.Size s : map.getOutputSizes(SurfaceTexture.class)) {
                        sizes.add(new BroadcastPolicyStats.Size(s.getWidth(), s.getHeight()));
                    }
                }

            List<Range<Double>> frameRates = new ArrayList<>();
            android.util.Range<Integer>[] ranges = chars.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if(ranges != null) {
                for(android.util.Range<Integer> r : ranges) {
                    // Integer fps ranges are widened to Double, e.g. [15, 30] becomes [15.0,
                    // 30.0].
                    frameRates.add(new Range<Double>(r.getLower() * 1.0, r.getUpper() * 1.0));
                }
            }

            Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
            if(facing != null) {
                // lens facing back -> 1, front -> 2, anything else -> 5
                facing = 1 == facing ? 1 : 0 == facing ? 2 : 5;
                statsBuilder.addCamera(new BroadcastPolicyStats.Camera(sizes, frameRates, CameraTypeNames.nameOf(facing)));
            }
        }
    }

    @androidx.annotation.WorkerThread
    public final BroadcastPolicyStats.VideoCapabilities createVideoCapabilities(MediaCodecInfo.CodecCapabilities cap) {
        BroadcastPolicyStats.VideoCapabilities.Builder builder = new BroadcastPolicyStats.VideoCapabilities.Builder();
        fillCodecCapabilities(cap, builder);

        MediaCodecInfo.VideoCapabilities videoCaps = cap.getVideoCapabilities();
        if(videoCaps == null) {
            throw new IllegalArgumentException("not a CodecCapabilities instance for video");
        }
        Range<Integer> bitrate = videoCaps.getBitrateRange();

        List<BroadcastPolicyStats.VideoSizeFrameRate> sizeFrameRates = new ArrayList<>(widths.length);
        for(int i=0; i<widths.length; ++i) {
            int width = widths[i], height = heights[i];
            // Unsupported probe sizes are left out, so a codec that rejects 1920x1080 lists at
            // most the two smaller sizes.
            if(videoCaps.isSizeSupported(width, height)) {
                Range<Double> frameRates = videoCaps.getAchievableFrameRatesFor(widths[i], heights[i]);
                sizeFrameRates.add(new BroadcastPolicyStats.VideoSizeFrameRate(width, height, frameRates));
            }
        }

        boolean adaptivePlayback = cap.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
        boolean securePlayback = cap.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback);

        return builder.setBitrate(bitrate).setSizeFrameRates(sizeFrameRates).setAdaptivePlayback(adaptivePlayback).setSecurePlayback(securePlayback).build();
    }

    /**
     * Same as collectStats, with a throws clause the Callable lambda in collectStatsAsync accepts.
     */
    private BroadcastPolicyStats collectStatsSync(ActivityManager am, WindowManager wm, CameraManager cm, BroadcastPolicyStats.Builder statsBuilder) throws Exception {
        return collectStats(am, wm, cm, statsBuilder);
    }
}

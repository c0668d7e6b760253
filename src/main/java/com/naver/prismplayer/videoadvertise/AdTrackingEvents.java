/*
 * Holds shared ad constants with no state or methods: two time markers, the placement keys pre,
 * mid, post and ec, the non-linear type keys, the tracking event names from impression and click
 * through the quartiles, progress, skip, complete, pause, resume and close, plus the loudness and
 * marker keys. Callers compare or pass these strings as keys, so a value changed here no longer
 * matches wherever the old text is expected.
 */
package com.naver.prismplayer.videoadvertise;

/**
 * Key values of Tracking Events or other usages
 */
public final class AdTrackingEvents {
	/**
	 * Sentinel meaning no time has been set; at -1 it differs from ZERO_TIME and from any
	 * non-negative time.
	 */
	public static final long UNSET_TIME = -1L;

	/**
	 * Kept apart from UNSET_TIME, so a time of 0 counts as a set value and not a missing one.
	 */
	public static final long ZERO_TIME = 0L;

	/**
	 * ec position
	 */
	public static final @androidx.annotation.NonNull String POSITION_EC = "ec";

	/**
	 * Before video content starts
	 */
	public static final @androidx.annotation.NonNull String POSITION_PRE = "pre";

	/**
	 * During video content
	 */
	public static final @androidx.annotation.NonNull String POSITION_MID = "mid";

	/**
	 * After video content ends
	 */
	public static final @androidx.annotation.NonNull String POSITION_POST = "post";

	/**
	 * non-Linear Overlay
	 */
	public static final @androidx.annotation.NonNull String NON_LINEAR_OVERLAY = "nonLinearOverlay";

	/**
	 * non-Linear
	 */
	public static final @androidx.annotation.NonNull String NON_LINEAR = "nonLinear";

	/**
	 * impression
	 */
	public static final @androidx.annotation.NonNull String IMPRESSION = "impression";

	/**
	 * click
	 */
	public static final @androidx.annotation.NonNull String CLICK = "click";

	/**
	 * start
	 */
	public static final @androidx.annotation.NonNull String START = "start";

	/**
	 * first quartile
	 */
	public static final @androidx.annotation.NonNull String FIRST_QUARTILE = "firstQuartile";

	/**
	 * midpoint
	 */
	public static final @androidx.annotation.NonNull String MIDPOINT = "midpoint";

	/**
	 * third quartile
	 */
	public static final @androidx.annotation.NonNull String THIRD_QUARTILE = "thirdQuartile";

	/**
	 * progress
	 */
	public static final @androidx.annotation.NonNull String PROGRESS = "progress";

	/**
	 * skip
	 */
	public static final @androidx.annotation.NonNull String SKIP = "skip";

	/**
	 * complete
	 */
	public static final @androidx.annotation.NonNull String COMPLETE = "complete";

	/**
	 * pause
	 */
	public static final @androidx.annotation.NonNull String PAUSE = "pause";

	/**
	 * resume
	 */
	public static final @androidx.annotation.NonNull String RESUME = "resume";

	/**
	 * close
	 */
	public static final @androidx.annotation.NonNull String CLOSE = "close";

	/**
	 * close linear
	 */
	public static final @androidx.annotation.NonNull String CLOSE_LINEAR = "closeLinear";

	/**
	 * linear creative view
	 */
	public static final @androidx.annotation.NonNull String CREATIVE_VIEW = "creativeView";

	/**
	 * 광고 감성오디오 관련
	 */
	public static final @androidx.annotation.NonNull String LOUDNESS_NORMALIZATION = "loudnessNormalization";

	/**
	 * GLAD
	 */
	public static final @androidx.annotation.NonNull String GLAD_MARKER = "GLAD";
}

package com.naver.prismplayer.videoadvertise;

/**
 * extra key values for flexibility
 */
public final class AdExtraKeys {
	/**
	 * 광고 로그를 수집하기 위한 url
	 */
	public static final @androidx.annotation.NonNull String AD_LOG_URL = "adLogUrl";

	/**
	 * 광고 클릭 시 이동하는 url
	 */
	public static final @androidx.annotation.NonNull String AD_CLICK_URL = "adClickUrl";

	/**
	 * 광고 정단 ( pre / mid / post )
	 */
	public static final @androidx.annotation.NonNull String AD_SCHEDULE_PHASE_ROLL = "adSchedulePhaseRoll";

	/**
	 * 광고의 progress 주기 type 별로 바라보는 시점이 다를 경우 사용
	 */
	public static final @androidx.annotation.NonNull String AD_PROGRESS_TIME_OFFSET = "adProgressTimeOffset";

	/**
	 * non linear 광고 타입
	 */
	public static final @androidx.annotation.NonNull String AD_NON_LINEAR_TYPE = "adNonLinearType";

	/**
	 * UI 노출 여부
	 */
	public static final @androidx.annotation.NonNull String AD_UI_SHOW = "adUiShow";
}

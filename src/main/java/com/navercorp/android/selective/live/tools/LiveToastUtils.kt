package com.navercorp.android.selective.live.tools

import androidx.annotation.Dimension
import androidx.annotation.StringRes

import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.tools.utils.ToastUtils

/**
 * Toast 유틸입니다.
 */
public object LiveToastUtils {

    /**
     * Mapped one-to-one to ToastUtils.Position by getPosition. The when there is exhaustive, so a
     * new value here needs a branch there.
     */
    public enum class Position {
        BOTTOM,
        TOP,
        CENTER;
    }

    /**
     * 토스트 메시지를 보여지게 합니다.
     *
     * @param stringResId 문자열 리소스의 메시지 ID
     * @param duration 표시 기간
     */
    public fun show(
        @StringRes
        stringResId: Int,
        duration: Int = 0,
    ) {
        // The toast is shown first, then the resolved resource string is logged with the
        // "[Live/Toast] " prefix.
        ToastUtils.show(stringResId, duration)
        LiveLogger.iWithNelo(TAG, "[Live/Toast] " + ResourceUtils.getString(stringResId))
    }

    /**
     * Toast 메시지를 보여지게 합니다.
     *
     * @param message 보여질 토스트 메시지
     * @param position 보여질 위치
     * @param margin 토스트와 위치와의 간격
     * @param duration 노출되는 시간
     * @param textGravity 글자의 정렬
     * @param textSize 글자의 크기
     * @param showNoticeIcon 공지 아이콘 표시 여부
     */
    public fun showFullSize(
        @StringRes message: Int,
        position: Position,
        @Dimension margin: Int? = null,
        duration: Int = 0,
        textGravity: Int = 1,
        textSize: Float = 13.5f,
        showNoticeIcon: Boolean = false,
    ) {
        // A null margin is passed through unchanged, leaving the margin to ToastUtils.
        ToastUtils.showFullSize(
            message = message,
            position = getPosition(position),
            margin = margin,
            duration = duration,
            textGravity = textGravity,
            textSize = textSize,
            showNoticeIcon = showNoticeIcon,
        )
        LiveLogger.iWithNelo(
            TAG,
            "[Live/Toast] " + ResourceUtils.getString(message),
        )
    }

    /**
     * @param stringResId 문자열 리소스의 메시지 ID
     * @param args 인자와 함께 전달할 값 (ex. "너굴" 이름이 들어간 로그인 토스트 메시지 - "${너굴}님 반갑습니다."
     * - 위 예시에서 ${너굴}이 args로 전달되어야 한다.)
     * @param duration 표시 기간
     */
    public fun show(
        @StringRes
        stringResId: Int,
        vararg args: Any,
        duration: Int = 0,
    ) {
        // The same args are used for both the toast text and the logged text.
        ToastUtils.show(stringResId, args, duration)
        LiveLogger.iWithNelo(TAG, "[Live/Toast] " + ResourceUtils.getString(stringResId, args))
    }

    /**
     * 토스트 메세지를 보여지게 합니다.
     *
     * @param message 보여질 문자열 메세지
     * @param duration 표시 기간
     */
    public fun show(
        message: String,
        duration: Int = 0,
    ) {
        ToastUtils.show(message, duration)
        LiveLogger.iWithNelo(TAG, "[Live/Toast] " + message)
    }

    /**
     * Toast 메시지를 보여지게 합니다.
     *
     * @param message 보여질 토스트 메시지
     * @param position 보여질 위치
     * @param margin 토스트와 위치와의 간격
     * @param duration 노출되는 시간
     * @param textGravity 글자의 정렬
     * @param textSize 글자의 크기
     */
    public fun showFullSize(
        message: String,
        position: Position,
        @Dimension margin: Int? = null,
        duration: Int = 0,
        textGravity: Int = 1,
        textSize: Float = 13.5f,
        showNoticeIcon: Boolean = false,
    ) {
        ToastUtils.showFullSize(
            message = message,
            position = getPosition(position),
            margin = margin,
            duration = duration,
            textGravity = textGravity,
            textSize = textSize,
            showNoticeIcon = showNoticeIcon,
        )
        LiveLogger.iWithNelo(TAG, "[Live/Toast] " + message)
    }

    /**
     * Exhaustive when with no else branch, so every Position must map to a ToastUtils.Position.
     */
    private fun getPosition(position: Position): ToastUtils.Position = when (position) {
        Position.BOTTOM -> ToastUtils.Position.BOTTOM
        Position.TOP -> ToastUtils.Position.TOP
        Position.CENTER -> ToastUtils.Position.CENTER
    }

    /**
     * 토스트로 보여지고 있는 메시지와 messageRes 가 일치하면, 토스트를 내리도록 합니다.
     */
    public fun cancelToastIfNeed(@StringRes messageRes: Int) {
        // Nothing is cancelled unless the toast currently shown matches messageRes.
        ToastUtils.cancelToastIfNeed(messageRes)
    }

    private const val TAG = "LiveToastUtils"
}

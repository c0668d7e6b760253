package com.navercorp.android.selective.live.ui.live.alarm

import androidx.annotation.StringRes
import com.navercorp.android.selective.live.R

/**
 * 채널 알림 설정 구분값
 * @property value 알림 설정 값 true: 허용, false: 허용안함
 */
enum class AlarmAllowType(val value: Boolean, @StringRes val resId: Int) {
    /**
     * value is the setting sent for the choice: true allows, false does not.
     */
    ALLOW(true, R.string.live_alarm_allow),
    NOT_ALLOW(false, R.string.live_alarm_not_allow)
}

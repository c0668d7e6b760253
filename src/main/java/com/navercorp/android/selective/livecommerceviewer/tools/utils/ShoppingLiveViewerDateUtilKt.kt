/*
 * Provides Date extensions that read calendar fields and String extensions that reformat date
 * text. All Date checks go through one calendar helper. The String chain runs
 * formatDateStringWithResId, then convertDatePattern, then reformatDate, which parses with
 * ShoppingLiveViewerDateUtil.parseDateWithPattern and formats with its formatDateWithPattern.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.content.Context
import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import java.util.Calendar
import java.util.Date

/**
 * 날짜 포맷/변환/비교를 위한 유틸리티 확장 함수
 *
 */
fun Date.getMinuteOfHour(): Int = getCalendarField(this, Calendar.MINUTE)
/**
 * Compares the calendar year and day of year with now, so any other day returns true.
 */
fun Date.isNotToday() = getCalendarField(this, Calendar.YEAR) != getCalendarField(Date(), Calendar.YEAR) ||
    getCalendarField(this, Calendar.DAY_OF_YEAR) != getCalendarField(Date(), Calendar.DAY_OF_YEAR)
/**
 * Only the minute field is checked, so 13:00:45 counts as on the hour but 13:01 does not.
 */
fun Date.isOnTheHour() = getMinuteOfHour() == 0

/**
 * A fresh Calendar from getInstance uses the default time zone and locale, so field values follow
 * device settings.
 */
private fun getCalendarField(date: Date, calendarField: Int): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    return calendar.get(calendarField)
}

fun String?.formatDateStringWithResId(
    @StringRes patternResId: Int,
    context: Context? = ShoppingLiveViewerSdkManager.getApplicationContext(),
): String? {
    // Without a context the pattern resource can't be read, so the result is null.
    if (context == null) {
        return null
    }

    return convertDatePattern(context.getString(patternResId))
}

fun String?.convertDatePattern(pattern: String): String? {
    return reformatDate(outPattern = pattern)
}

fun String?.reformatDate(
    inPattern: String = "yyyy-MM-dd'T'HH:mm:ss",
    outPattern: String
): String? {
    // A null receiver gives null. Unparseable text becomes Date(0) and is formatted as that
    // instant, while a formatting failure gives an empty string.
    return if (this == null) {
        null
    } else {
        ShoppingLiveViewerDateUtil.formatDateWithPattern(
            ShoppingLiveViewerDateUtil.parseDateWithPattern(this, inPattern),
            outPattern
        )
    }
}

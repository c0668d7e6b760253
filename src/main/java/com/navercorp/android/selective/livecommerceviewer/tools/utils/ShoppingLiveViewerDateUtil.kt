package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColorRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyDefaultTextSize
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isMidnight
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNoon
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToHours
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToMinutes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.millisToSeconds
import com.navercorp.android.selective.livecommerceviewer.tools.extension.parseDate
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 날짜 포맷/변환/비교를 위한 유틸리티 클래스
 *
 */
@SuppressLint("SimpleDateFormat")
object ShoppingLiveViewerDateUtil {
    private val TAG = ShoppingLiveViewerDateUtil::class.java.simpleName

    /**
     * Blank input counts as not started; an unparsable string parses to Date(0) and so counts as
     * passed.
     */
    private fun isStartDatePassed(startDateString: String?): Boolean {
        if (startDateString.isNullOrBlank()) return false
        return getMillisBetween(parseDateWithPattern(startDateString)) < 0
    }

    fun isNotLiveStarted(liveStartDateString: String): Boolean {
        return !isLiveOrStartingSoon(liveStartDateString)
    }

    // 3시간 내 방송시작 여부
    private fun isStartingSoon(startDateString: String?): Boolean {
        return if (startDateString.isNullOrBlank()) {
            false
        } else {
            isWithinHours(getMillisBetween(parseDateWithPattern(startDateString)), 3)
        }
    }

    // 방송이 임박했거나 시작됨
    fun isLiveOrStartingSoon(liveStartDateString: String): Boolean {
        // Starting within three hours or already started both count as live.
        return isStartingSoon(liveStartDateString) || isStartDatePassed(liveStartDateString)
    }

    const val MILLIS_PER_WEEK = 24 * 60 * 60 * 1000 * 7L
    const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L
    const val MILLIS_PER_HOUR = 60 * 60 * 1000L
    const val MILLIS_PER_MINUTE = 60 * 1000L
    private const val HOURS_PER_DAY = 24
    private const val MINUTES_PER_HOUR = 60
    private const val SECONDS_PER_MINUTE = 60
    private const val MILLIS_PER_SECOND = 1000L
    /**
     * Both times are cut to local midnight first, so this counts calendar days, not 24-hour spans:
     * Jun 26 00:30 vs Jun 25 23:50 gives 1. Negative when timeA is on an earlier day.
     */
    fun getDayDifference(timeA: Long, timeB: Long): Long {
        val calendarA = Calendar.getInstance().apply {
            timeInMillis = timeA
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        val calendarB = Calendar.getInstance().apply {
            timeInMillis = timeB
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        val diffMillis = calendarA - calendarB
        return diffMillis / (MILLIS_PER_DAY)
    }

    /**
     * 상태에 따라 표시할 날짜를 반환
     * @param context 문자열 리소스 조회용 Context
     * @param startDateString 방송 시작 등 라이브의 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @return 날짜 하이라이트 텍스트
     */
    fun getHighlightedDateLabel(context: Context, startDateString: String?): CharSequence {
        val dateLabel = getRelativeDayLabel(context, startDateString)

        var label: CharSequence = dateLabel

        if (!startDateString.isNullOrBlank() &&
            isWithinTenMinutes(getMillisBetween(parseDateWithPattern(startDateString)))
        ) {
            // applyColorRes may return null, in which case the plain label is kept.
            SpannableStringBuilder(label).applyColorRes(R.color.C7, 0, dateLabel.length)
                ?.let { label = it }
        }
        return label
    }

    /**
     * millis 차이가 10분 이내인지 반환
     */
    private fun isWithinTenMinutes(milliGap: Long): Boolean {
        // Drops sub-second millis before comparing; division truncates toward zero for negative
        // gaps.
        val videoTime = (milliGap / 1000) * 1000

        return videoTime <= 10 * MILLIS_PER_MINUTE
    }

    /**
     * The range is 1 until hour*3600000-1, so valid gaps are 1..hour*3600000-2 inclusive; a gap of
     * 0 or any past time is never "within".
     */
    private fun isWithinHours(milliGap: Long, hour: Int): Boolean {
        return (1L until hour * 60 * 60 * 1000L - 1).contains(milliGap)
    }

    /**
     * 날짜 문자열을 표시용 레이블로 반환
     * @param context 문자열 리소스 조회용 Context
     * @param startDateString 방송 시작 등 라이브의 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @param currentDate 기준 현재 날짜 (기본값: 현재 시스템 시간)
     * @return 날짜 표시 문자열
     */
    fun getRelativeDayLabel(
        context: Context, startDateString: String?, currentDate: Date = Date()
    ): String {
        if (startDateString.isNullOrBlank()) {
            return ""
        }

        val liveStartDate = parseDateWithPattern(startDateString)
        val milliGap = getMillisBetween(liveStartDate, currentDate)

        val startDayDiff = getDayDifference(liveStartDate.time, currentDate.time)

        // Later day gives gc; same day and still ahead gives s6; same day at or past start, or any
        // earlier day, gives t6.
        val dateLabelText = when {
            startDayDiff > 0 -> context.getString(R.string.gc)
            startDayDiff == 0L -> {
                if (milliGap > 0) {
                    context.getString(R.string.s6)
                } else {
                    context.getString(R.string.t6)
                }
            }

            else -> context.getString(R.string.t6)
        }

        return dateLabelText
    }

    /**
     * 종료 날짜까지 남은 시간을 반환
     *
     * @param context 문자열 리소스 조회용 Context
     * @param endDateString 종료 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @param currentDate 기준 현재 날짜 (기본값: 현재 시스템 시간)
     *
     * @return first : 남은 시간 (HH:mm:ss 또는 mm:ss) | second : 부제
     */
    fun getRemainingTimePair(
        context: Context?,
        endDateString: String?,
        currentDate: Date = Date()
    ): Pair<CharSequence, CharSequence>? {
        if (endDateString.isNullOrBlank() || context == null) {
            return null
        }

        val milliGap = getMillisBetween(parseDateWithPattern(endDateString), currentDate)
        val seconds = milliGap.millisToSeconds()
        val hours = milliGap.millisToHours()
        val minutes = milliGap.millisToMinutes()

        // Hours are shown only from one hour up, e.g. 3725000 ms gives "01:02:05" and 125000 ms
        // gives "02:05". Hours are not wrapped at 24 here.
        val title = if (hours >= 1) {
            String.format("%02d:%02d:%02d", hours, minutes % MINUTES_PER_HOUR, seconds % SECONDS_PER_MINUTE)
        } else {
            String.format("%02d:%02d", minutes % MINUTES_PER_HOUR, seconds % SECONDS_PER_MINUTE)
        }

        // va only while 1 ms to just under 2 hours remain; past end times get wa.
        val subTitle = if (isWithinHours(milliGap, 2)) {
            context.getString(R.string.va)
        } else {
            context.getString(R.string.wa)
        }

        Logger.debugLog(TAG, "$TAG > title:$title > subTitle:$subTitle")
        return title to subTitle
    }

    /**
     * 종료 날짜와 현재 날짜의 일수 차이(1일 / 당일)에 따라 표시할 제목과 부제를 반환
     *
     * @param context 문자열 리소스 조회용 Context
     * @param endDateString 종료 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @param currentDate 기준 현재 날짜 (기본값: 현재 시스템 시간)
     *
     * @return first : 제목 | second : 부제 (그 외의 경우 null)
     */
    fun getDayLabelPair(
        context: Context?,
        endDateString: String?,
        currentDate: Date = Date()
    ): Pair<CharSequence, CharSequence>? {
        if (endDateString.isNullOrBlank() || context == null) {
            return null
        }

        val liveStartDate = parseDateWithPattern(endDateString)

        // Despite the name this holds a calendar-day count from getDayDifference: 1 means the end
        // date is tomorrow, 0 today, anything else returns null.
        val milliGap = getDayDifference(liveStartDate.time, currentDate.time)

        val timeString: String = formatHourMinute(endDateString)
        val subTitle: String = context.getString(R.string.sa)

        return when {
            milliGap == 1L -> {
                val title = context.getString(R.string.ua, timeString)
                Logger.debugLog(TAG, "$TAG > 전날 > title:$title > subTitle:$subTitle")
                title.applyDefaultTextSize(14) to subTitle
            }

            milliGap == 0L -> {
                val title = context.getString(R.string.ta, timeString)
                Logger.debugLog(TAG, "$TAG > 당일 > title:$title > subTitle:$subTitle")
                title.applyDefaultTextSize(14) to subTitle
            }

            else -> {
                Logger.debugLog(TAG, "$TAG > else")
                null
            }
        }
    }

    private fun formatHourMinute(dateString: String): String {
        return if (dateString.isNotBlank()) {
            val date = parseDateWithPattern(dateString)
            // An unparsable string still formats, as the Date(0) time in the local zone.
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
        } else {
            ""
        }
    }

    /**
     * liveStartDate(초 이하 절삭) 와 currentDate 의 차이를 millis로 반환( liveStartDate - currentDate 를 구함 )
     *
     * @param liveStartDate 기준 날짜
     * @param currentDate 현재 날짜 (기본값: 현재 시스템 시간)
     *
     * @return millis 값
     */
    private fun getMillisBetween(liveStartDate: Date, currentDate: Date = Date()): Long {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = liveStartDate.time
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return calendar.timeInMillis - currentDate.time
    }

    /**
     * 날짜 문자열을 Date로 변환
     *
     * @param date millis 날짜 ("yyyy-MM-dd'T'HH:mm:ss.SSSZ" 형식)
     * @return Date
     */
    fun parseDateWithMillis(date: String): Date? = try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault()).parse(date)
    } catch (exception: Throwable) {
        ShoppingLiveViewerLogger.reportError(
            TAG, "ShoppingLiveViewerDateUtil > getYyyyMMTHHMMssSSSZDate() > date = $date, ${exception.message}", exception
        )
        null
    }

    /**
     * UI 표시용 시간 reformat
     * @param pattern SimpleDateFormat 형식 ex) yyyyMMddHHmmss
     * @return 포맷된 문자열 (실패 시 빈 문자열)
     */
    fun formatDateWithPattern(date: Date, pattern: String): String {
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).format(date)
        } catch (exception: Throwable) {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "getFormattedString > date:$date > pattern:$pattern > message:${exception.message}}",
                exception
            )

            ""
        }
    }

    /**
     * `yyyy-MM-dd'T'HH:mm:ss` 패턴 날짜 문자열을 Date 객체로 변환
     * @param dateString 날짜 문자열 (예: "2024-06-25T13:00:00")
     * @param pattern variable parameter (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @return 변환된 Date 객체 (실패 시 Date(0))
     */
    fun parseDateWithPattern(
        dateString: String, pattern: String = "yyyy-MM-dd'T'HH:mm:ss"
    ): Date {
        // A new SimpleDateFormat per call avoids sharing its mutable parse state across threads.
        // Parse failure or null yields Date(0), which callers then treat as long past.
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(dateString) ?: Date(0)
        } catch (exception: Throwable) {

            ShoppingLiveViewerLogger.reportError(
                TAG,
                "getDateFromString > dateString:$dateString > pattern:$pattern > message:${exception.message}}",
                exception
            )

            Date(0)
        }
    }

    /**
     * Logcat 출력용 현재 날짜에 대한 문자열 반환
     *
     * @return "2021/09/7 17:45:00.467"
     */
    fun getCurrentTimestampString(): String =
        SimpleDateFormat("yyyy/MM/d HH:mm:ss.SSS", Locale.getDefault()).format(Calendar.getInstance().time)

    /**
     * 타임존이 제거되고, 한국어에 맞춰진 yyyy년 MM월 dd일 a hh:mm 형식의 날짜
     *
     * @param date 변환할 Date 객체
     * @return 2022년 11월 30일 오전 11:00 형식의 날짜 문자열
     */
    fun formatKoreanDateTime(date: Date): String = SimpleDateFormat("yyyy년 MM월 dd일 a hh:mm").format(date)

    /**
     * yyyy.MM.dd HH:mm 형식의 날짜
     *
     * @param date 변환할 Date 객체
     * @return 2022.11.30 11:00 형식의 날짜 문자열
     */
    fun formatDotDateTime(date: Date): String = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date)

    /**
     * 기본포맷 ( "yyyyMMdd" )
     * @param date 날짜
     * @return 날짜 표시 문자열
     */
    fun formatDateCompact(date: Date): String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date)

    /**
     * ISO8601 형식의 날짜 포맷 ("yyyy-MM-dd'T'HH:mm:ss")
     * @param date 변환할 Date 객체
     * @return ISO8601 형식의 날짜 문자열
     */
    fun formatIsoDateTime(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(date) ?: ""

    /**
     * 분 단위 값에 따라 패턴을 골라 날짜 문자열을 포맷
     *
     * @param dateString 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @param patternFirst 분 단위가 0 일때 적용되는 패턴, default "M월 d일 a h시"
     * @param patternSecond 분 단위가 0 이 아닐때 적용되는 패턴, default "M월 d일 a h시 m분"
     */
    fun formatDateByMinute(
        dateString: String,
        patternFirst: String = "M월 d일 a h시",
        patternSecond: String = "M월 d일 a h시 m분"
    ): String {
        if (dateString.isBlank()) {
            return ""
        }

        val liveStartDate = parseDateWithPattern(dateString)
        val calendar = Calendar.getInstance().apply { time = parseDateWithPattern(dateString) }
        // Minute 0 picks patternFirst, so 13:00 formats without minutes and 13:05 with them.
        return if (calendar.get(Calendar.MINUTE) == 0) {
            SimpleDateFormat(patternFirst).format(liveStartDate)
        } else {
            SimpleDateFormat(patternSecond).format(liveStartDate)
        }
    }

    /**
     * 상태에 따라 표시할 시간을 반환
     * @param startDateString 방송 시작 등 라이브의 날짜 문자열
     * @param currentDate 기준 현재 날짜 (기본값: 현재 시스템 시간)
     * @return 시간 표시 문자열
     */
    fun getDisplayTimeText(
        startDateString: String?,
        currentDate: Date = Date()
    ): String {
        if (startDateString.isNullOrBlank()) {
            return ""
        }

        val liveStartDate = parseDateWithPattern(startDateString)

        val milliGap = getMillisBetween(liveStartDate, currentDate)
        val liveDayDiff = getDayDifference(liveStartDate.time, currentDate.time)

        // A later day shows month, day and time; the same day shows a countdown with hours wrapped
        // at 24; a past start or earlier day shows "".
        return when {
            liveDayDiff > 0 -> formatKoreanMonthDayTime(liveStartDate)

            liveDayDiff == 0L -> {
                val second = milliGap.millisToSeconds()

                if (second >= 0) {
                    String.format(
                        "%02d:%02d:%02d", milliGap.millisToHours() % HOURS_PER_DAY,
                        milliGap.millisToMinutes() % MINUTES_PER_HOUR,
                        milliGap.millisToSeconds() % SECONDS_PER_MINUTE
                    )
                } else {
                    ""
                }
            }
            else -> ""
        }
    }

    /**
     * 날짜 하이라이트 텍스트 획득 (10분 이내라면 하이라이트)
     * @param startDateString 방송 시작 등 라이브의 날짜 문자열 (`yyyy-MM-dd'T'HH:mm:ss` 형식)
     * @return 날짜 하이라이트 텍스트
     */
    fun getHighlightedTimeText(
        startDateString: String?,
    ): CharSequence {
        val dateLabel = getDisplayTimeText(startDateString)

        var label: CharSequence = dateLabel

        // Compares against the live clock, not a passed-in date.
        if (!startDateString.isNullOrBlank() &&
            isWithinTenMinutes(getMillisBetween(parseDateWithPattern(startDateString)))
        ) {
            SpannableStringBuilder(label).applyColorRes(R.color.C7, 0, dateLabel.length)
                ?.let { label = it }
        }
        return label
    }

    /**
     * 오늘 날짜 문자열 획득 ( "yyyyMMdd" )
     *
     * 예) 20220707
     *
     * @return 문자열
     */
    fun getTodayDateString(): String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())

    /**
     * 문자열 리소스에 정의된 패턴으로 포맷한 String 을 반환
     */
    fun formatDateWithResourcePattern(date: Date): String {
        // Locale.US keeps digits and month names independent of the device locale.
        return SimpleDateFormat(ResourceUtils.getStringResource(R.string.Q5), Locale.US).format(date)
    }

    /** Parses a `yyyy-MM-dd'T'HH:mm:ss` string; null, blank or bad input gives Date(0). */
    fun parseToDate(dateString: String): Date = parseDateWithPattern(dateString)

    /** Same as [parseToDate], accepting a null string. */
    fun parseDate(dateString: String?): Date = parseDateWithPattern(dateString.orEmpty())

    /** `yyyy.MM.dd` text of [date]. */
    fun formatDotDate(date: Date): String = formatDateWithPattern(date, "yyyy.MM.dd")

    /** `MM.dd HH:mm` text of an updated-at date string. */
    fun formatUpdatedAt(time: String): String = formatDateWithPattern(parseDate(time), "MM.dd HH:mm")

    /** Month, day and time text of an expected expose date string. */
    fun formatExposedAt(time: String): String = formatKoreanMonthDayTime(parseDate(time))

    fun formatKoreanMonthDayTime(date: Date?): String {
        return if (date == null) {
            ""
        } else {
            try {
                val formatted = SimpleDateFormat("M월 d일 a hh:mm", Locale.getDefault()).format(date) ?: return ""

                val calendar = Calendar.getInstance().apply {
                    time = date
                }

                when {
                    // hh prints 12 for the midnight hour, so "오전 12:30" becomes "오전 00:30".
                    calendar.isMidnight() -> formatted.replace("12:", "00:")

                    // At noon the j5 resource text is swapped for the s7 resource text in the
                    // formatted string.
                    calendar.isNoon() -> {
                        formatted.replace(
                            ResourceUtils.getStringResource(R.string.j5),
                            ResourceUtils.getStringResource(R.string.s7)
                        )
                    }

                    else -> formatted
                }
            } catch (e: Exception) {
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    TAG + " > getMdahhmm() > date:" + date + " > message:" + e.message + "}",
                    e
                )
                ""
            }
        }
    }

    fun getTimeAgoText(
        time: String,
        now: Long = Date().time,
        context: Context? = ShoppingLiveViewerSdkManager.getApplicationContext()
    ): String? {
        if (time.isBlank()) {
            return null
        }

        if (context == null) {
            return null
        }

        // diff is now minus the parsed time, so a future time gives a negative diff.
        val date: Date = time.parseDate()
        val diff = now - date.time

        return when {
            0 <= diff && diff < 1000 * 60 + 2 -> context.getString(R.string.Za)
            10000 * 6 <= diff && diff < 1000 * 60 * 60 + 2 -> {
                val min = diff % (MILLIS_PER_HOUR) / MILLIS_PER_MINUTE
                context.getString(R.string.ab, min)
            }
            1000 * 60 * 60 <= diff && diff < 1000 * 60 * 60 * 24 + 2 -> {
                val hour = diff % (MILLIS_PER_DAY) / MILLIS_PER_HOUR
                context.getString(R.string.Ya, hour)
            }
            1000 * 60 * 60 * 24 <= diff && diff < MILLIS_PER_WEEK + 2 -> {
                val day = diff % (MILLIS_PER_WEEK) / MILLIS_PER_DAY
                context.getString(R.string.Xa, day)
            }
            // Whole weeks from 1 up to 8 (diff below 8 weeks plus 2 ms); negative diff and
            // anything older fall to the Wa-pattern date below.
            MILLIS_PER_WEEK <= diff && diff < MILLIS_PER_WEEK * 8 + 2 -> {
                val week = diff / MILLIS_PER_WEEK
                context.getString(R.string.bb, week)
            }
            else -> time.formatDateStringWithResId(R.string.Wa, context)
        }
    }

}

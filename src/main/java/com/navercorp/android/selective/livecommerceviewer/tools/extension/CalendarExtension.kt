/*
 * Tests a Calendar against round times using 12-hour fields, where HOUR is 0 at both 12 AM and 12
 * PM.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import java.util.Calendar

/**
 * True for any minute of the midnight hour, such as 00:45, whereas isNoon also requires minute 0.
 */
public fun Calendar.isMidnight() : Boolean {
    return get(Calendar.AM_PM) == Calendar.AM && get(Calendar.HOUR) == 0
}

public fun Calendar.isNoon() : Boolean {
    return get(Calendar.AM_PM) == Calendar.PM && get(Calendar.HOUR) == 0 && get(Calendar.MINUTE) == 0
}

public fun Calendar.isOnTheHour() : Boolean {
    return get(Calendar.MINUTE) == 0
}

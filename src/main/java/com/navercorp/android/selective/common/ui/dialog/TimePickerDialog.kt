/*
 * Shows the platform time picker in 12-hour mode, starting at initialDate's hour and minute and
 * keeping the choice no earlier than minDate. A picked time is written into the caller's
 * initialDate Calendar, and that same object is passed to onTimeSet. The init block and
 * onTimeChanged both move the picker to minDate's hour and minute when it falls behind.
 */
package com.navercorp.android.selective.common.ui.dialog

import android.content.Context
import android.widget.TimePicker
import com.navercorp.android.selective.common.R
import java.util.Calendar

class TimePickerDialog(
    context: Context,
    private val minDate: Calendar,
    private val initialDate: Calendar,
    private val listener: OnTimePickerListener,
) : android.app.TimePickerDialog(
    context,
    R.style.Theme_TimePickerDialog,
    android.app.TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
        initialDate.set(Calendar.HOUR_OF_DAY, hourOfDay)
        initialDate.set(Calendar.MINUTE, minute)
        listener.onTimeSet(initialDate)
    },
    initialDate[Calendar.HOUR_OF_DAY],
    initialDate[Calendar.MINUTE],
    false,
) {

    init {
        if (initialDate.time.time < minDateLong) {
            updateTime((minDate[Calendar.HOUR_OF_DAY]), minDate[Calendar.MINUTE])
        }
    }

    interface OnTimePickerListener {
        fun onTimeSet(selectedDate: Calendar)
        fun onCancel()
    }

    private val TimePicker.currentSettingTime: Long
        get() {
            // Only the hour and minute come from the picker; the year, month, day, seconds and
            // milliseconds stay those of initialDate. So a minDate on an earlier day never
            // triggers the clamp, while a minDate of 14:30 on the same day turns a picked 13:00
            // back into 14:30.
            val calendar = Calendar.getInstance().apply {
                time = initialDate.time
                set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DATE),
                    hour, minute)
            }

            return calendar.time.time
        }

    private val minDateLong: Long
        get() = minDate.time.time

    override fun cancel() {
        super.cancel()
        listener.onCancel()
    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        if (view == null) return
        // Keep the picked time from going earlier than minDate
        if (view.currentSettingTime < minDateLong) {
            view.hour = minDate[Calendar.HOUR_OF_DAY]
            view.minute = minDate[Calendar.MINUTE]
        }
    }
}

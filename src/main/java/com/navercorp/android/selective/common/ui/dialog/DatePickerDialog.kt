/*
 * Wraps the platform date picker dialog with a custom theme and a minimum selectable date. The
 * chosen date is written into the initialDate Calendar the caller passed, and that same object
 * goes to onDateSet. Cancelling also notifies the listener.
 */
package com.navercorp.android.selective.common.ui.dialog

import android.content.Context
import com.navercorp.android.selective.common.R
import java.util.Calendar

class DatePickerDialog(
    context: Context,
    minDate: Calendar,
    initialDate: Calendar,
    private val listener: OnDatePickerListener,
): android.app.DatePickerDialog(
    context,
    R.style.Theme_DatePickerDialog,
    { view, year, month, dayOfMonth ->
        initialDate.set(year, month, dayOfMonth)
        listener.onDateSet(initialDate)
    },
    initialDate.get(Calendar.YEAR),
    initialDate.get(Calendar.MONTH),
    initialDate.get(Calendar.DAY_OF_MONTH),
) {
    init {
        datePicker.minDate = minDate.timeInMillis
    }

    override fun cancel() {
        super.cancel()
        listener.onCancel()
    }

    interface OnDatePickerListener {
        fun onDateSet(selectedDate: Calendar)
        fun onCancel()
    }
}

package com.naver.prismplayer.ui.extensions

import android.widget.TextView

/**
 * Sets the text only when it differs, so an unchanged text does not relayout the view.
 */
fun TextView.updateText(text: CharSequence?) {
    if (this.text?.toString() != text?.toString()) {
        this.text = text
    }
}

fun TextView.bindText(text: CharSequence?) = updateText(text)

@JvmName("bindTextOf")
fun bindText(view: TextView, text: CharSequence?) = view.updateText(text)

fun TextView.applyText(text: CharSequence?) = updateText(text)

fun TextView.setFormattedText(text: CharSequence?) = updateText(text)

fun TextView.setDurationText(text: CharSequence?) = updateText(text)

/**
 * Sets the text on the view's thread, posting it when called from another thread.
 */
fun setTextSafely(view: TextView, text: CharSequence?) {
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
        view.updateText(text)
    } else {
        view.post { view.updateText(text) }
    }
}

@JvmName("updateTextOf")
fun updateText(view: TextView, text: CharSequence?) = view.updateText(text)

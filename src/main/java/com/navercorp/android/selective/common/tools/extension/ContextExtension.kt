package com.navercorp.android.selective.common.tools.extension

import android.content.Context
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity

/**
 * Walks the ContextWrapper chain through each baseContext until it meets an AppCompatActivity, and
 * returns null once it reaches a context that is not a wrapper.
 */
val Context.activity: AppCompatActivity?
    get() {
        var context = this
        while (context is ContextWrapper) {
            if (context is AppCompatActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

/*
 * Holds two fragment arguments, a required url and a needDestroyEvent flag that defaults to false,
 * and converts them to and from a Bundle or a SavedStateHandle under the same keys. Both from
 * methods throw IllegalArgumentException when url is missing or null. When needDestroyEvent is
 * absent, both give false.
 */
package com.navercorp.android.selective.ui.webview

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SelectiveWebViewFragmentArgs(
    val url: String,
    val needDestroyEvent: Boolean = false
) : NavArgs {

    @Suppress("unused")
    fun toBundle(): Bundle {
        val result = Bundle()
        // These keys must match those read in fromBundle and fromSavedStateHandle for a round trip
        // to preserve the values.
        result.putString("url", this.url)
        result.putBoolean("needDestroyEvent", this.needDestroyEvent)
        return result
    }

    @Suppress("unused")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["url"] = this.url
        result["needDestroyEvent"] = this.needDestroyEvent
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectiveWebViewFragmentArgs {
            // The class loader is set before any read so that values stored in the bundle are
            // unparcelled with this class's loader.
            bundle.classLoader = SelectiveWebViewFragmentArgs::class.java.classLoader
            val url:String?
            if (bundle.containsKey("url")) {
                url = bundle.getString("url")
                // A key that is present but holds null is rejected the same way as a missing key.
                if (url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val needDestroyEvent:Boolean = if (bundle.containsKey("needDestroyEvent")) {
                // getBoolean returns a primitive, so this path needs no null check, unlike
                // fromSavedStateHandle.
                bundle.getBoolean("needDestroyEvent")
            } else {
                false
            }
            return SelectiveWebViewFragmentArgs(url, needDestroyEvent)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SelectiveWebViewFragmentArgs {
            val url:String?
            if (savedStateHandle.contains("url")) {
                // SavedStateHandle stores untyped values, so a present key can still hold null and
                // must be checked.
                url = savedStateHandle["url"]
                if (url == null) {
                    throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val needDestroyEvent:Boolean = if (savedStateHandle.contains("needDestroyEvent")) {
                // A key present with a null value throws here instead of falling back to false;
                // only an absent key gives the default.
                val needDestroyEvent = savedStateHandle["needDestroyEvent"] as Boolean?
                if (needDestroyEvent == null) {
                    throw IllegalArgumentException("Argument \"needDestroyEvent\" of type boolean does not support null values")
                }
                 needDestroyEvent
            } else {
                false
            }
            return SelectiveWebViewFragmentArgs(url, needDestroyEvent)
        }
    }
}

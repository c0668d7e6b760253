/*
 * Enumerates four detail-track choices, each pairing an Int value with text from string resources.
 * Every constant overrides getTitle and getLabel to look up its own strings through the Context
 * passed in.
 */
package com.naver.prismplayer.ui.option

import android.content.Context
import com.naver.prismplayer.ui.R

/**
 * value runs 0 to 3 in declaration order. It is a separate field from ordinal, so reordering the
 * constants leaves each value unchanged.
 */
enum class DetailTrackOption(val value: Int) {
    RECOMMEND(0) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.prismplayer_settings_recommend_label)
        }

        override fun getTitle(context: Context): String {
            return context.getString(R.string.prismplayer_settings_recommend)
        }
    },
    HIGH(1) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.prismplayer_settings_high_resolution_label)
        }

        override fun getTitle(context: Context): String {
            return context.getString(R.string.prismplayer_settings_high_resolution)
        }
    },
    SAVE_DATA(2) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.prismplayer_settings_save_data_label)
        }

        override fun getTitle(context: Context): String {
            return context.getString(R.string.prismplayer_settings_save_data)
        }
    },
    USER(3) {
        override fun getLabel(context: Context): String {
            return context.getString(R.string.prismplayer_settings_user_selection_label)
        }

        override fun getTitle(context: Context): String {
            return context.getString(R.string.prismplayer_settings_user_selection)
        }
    };

    /**
     * Both methods are abstract, so every constant must supply them; OptionDisplayNameFactory uses
     * the title as display text and the label as the first label.
     */
    abstract fun getTitle(context: Context): String

    abstract fun getLabel(context: Context): String
}

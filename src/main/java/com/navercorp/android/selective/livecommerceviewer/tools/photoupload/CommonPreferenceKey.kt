/*
 * Holds the shared preference key string for the editor media ratio.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.photoupload

object CommonPreferenceKey {

    /**
     * key = editor_media_ratio
     */
    const val MEDIA_RATIO_KEY = "editor_media_ratio"

}

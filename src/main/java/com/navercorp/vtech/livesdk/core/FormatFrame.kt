/*
 * Carries a media format together with file-output and network-output flags.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat

data class FormatFrame(
    val hasFileOut: Boolean,
    val hasNetworkOut: Boolean,
    val mediaFormat: MediaFormat,
) : EmptyBase()

package com.navercorp.android.selective.live.model.live.overlay.model

import android.content.DialogInterface

/**
 * What an overlay asks the screen to show in a dialog: its title, message, button texts and the
 * buttons' listeners. A null negative text means a dialog with the positive button only.
 */
data class DialogInfo(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val negativeText: String?,
    val positiveListener: DialogInterface.OnClickListener?,
    val negativeListener: DialogInterface.OnClickListener?,
)

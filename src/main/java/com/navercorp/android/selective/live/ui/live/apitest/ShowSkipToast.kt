/*
 * Shows the string resource given by its id as a long-duration toast through LiveToastUtils.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import android.widget.Toast.LENGTH_LONG
import androidx.annotation.StringRes
import com.navercorp.android.selective.live.tools.LiveToastUtils

private fun showSkipToast(@StringRes messageId: Int) {
    LiveToastUtils.show(messageId, LENGTH_LONG)
}

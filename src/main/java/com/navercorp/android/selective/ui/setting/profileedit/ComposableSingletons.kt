/*
 * Keeps one composable lambda that draws the channel name hint, taking the editable hint text
 * style and overriding its color with Grayscale_700 and its font size with dpToSp(15).
 */
package com.navercorp.android.selective.ui.setting.profileedit

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveEditableHintTextStyle

@Suppress("ktlint:standard:class-naming")
object `ComposableSingletons$ProfileEditControllerKt` {
    // Hint text shown while the channel name field is empty
    val `lambda-1`: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.my_profile_edit_channelname_hint_1),
            style = ShoppingLiveEditableHintTextStyle.copy(
                color = Grayscale_700,
                fontSize = dpToSp(15),
            ),
        )
    }
}

package com.navercorp.android.selective.ui.initchannelname

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveEditableHintTextStyle

/** 채널명 입력 힌트 텍스트 */
internal val hintTextLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.my_profile_edit_channelname_hint_1),
        style = ShoppingLiveEditableHintTextStyle.copy(
            fontSize = dpToSp(15),
            letterSpacing = (-0.3).sp
        )
    )
}

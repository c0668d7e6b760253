/*
 * Builds the channel-name setup screen in Compose. A stateful entry point reads three state flows
 * from ChannelNameSettingViewModel and passes their current values to a stateless overload. That
 * overload lays out the title, current nickname, input field, divider, hint and save button in one
 * scrolling column. Each edit goes to onNameChanged, and both the keyboard done action and the
 * save button call onClickSave. The hint pair's flag picks the hint color, and the button is
 * enabled only while nameErrorVisible is false.
 */
package com.navercorp.android.selective.ui.initchannelname

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.composeview.textfield.EditableTextFieldWithHint
import com.navercorp.android.selective.common.ui.composeview.textview.DrawableAlignment
import com.navercorp.android.selective.common.ui.composeview.textview.TextBtnWithDrawable
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Semantic_Negative
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveGuideTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp

@Composable
fun ChannelNameSettingController(viewModel: ChannelNameSettingViewModel) {
    // The three flows are mapped by position: nameErrorFlow feeds the hint pair and
    // nameErrorVisible feeds the save button's enabled state.
    val nickname by viewModel.nicknameFlow.collectAsState()
    // The collected hint is a pair of message text and an error flag, consumed only by
    // HintChannel.
    val hint by viewModel.nameErrorFlow.collectAsState()
    // Reading .value during composition still subscribes to the flow, so the button recomposes on
    // each change; true from nameErrorVisible yields a disabled button.
    val enabled = !viewModel.nameErrorVisible.collectAsState().value
    // hint and enabled are passed by position, so they must stay in the same order as the
    // overload's parameters.
    ChannelNameSettingController(
        nickname = nickname,
        hint,
        enabled,
        updateChannelName = { viewModel.onNameChanged(it) },
        onClickSave = { viewModel.onClickSave() }
    )
}
/**
 * Stateless overload that holds only scroll and focus state, which lets the preview drive it with
 * fixed values.
 */
@Composable
fun ChannelNameSettingController(
    nickname:String,
    hint: Pair<String /* hint */, Boolean /* is error */>,
    enabled:Boolean,
    updateChannelName:(String)->Unit,
    onClickSave:() ->Unit
) {
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .pointerInput(Unit) {
                detectTapGestures {
                    // A tap anywhere in the column clears focus from the text field.
                    focusManager.clearFocus()
                }
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ){
        // Resolved here because stringResource must run in composition, while HintChannel only
        // receives a plain fallback string.
        val defaultHint = stringResource(id = R.string.my_profile_edit_channelname_hint_2)
        Title()
        Nickname(nickname)
        // onDone calls onClickSave directly and does not read enabled, so the keyboard action
        // reaches the ViewModel regardless of the button state.
        EditableTextFieldWithHint(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 30.dp, top = 37.dp),
            value = "",
            onValueChange = { updateChannelName(it)},
            onDone = { onClickSave() },
            hint = { }
        )
        Divider(
            modifier = Modifier
                .padding(start = 30.dp, top = 10.dp, end= 30.dp),
            color = Grayscale_500
        )
        // The pair and fallback are handed over unchanged; choosing between them happens inside
        // HintChannel.
        HintChannel(hint, defaultHint)
        // Pushes the save button to the bottom of the column
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
        )
        // The drawable is drawn to the right of the label, and clicks only count while enable is
        // true.
        TextBtnWithDrawable(textId = R.string.channel_name_setting_save,
            drawableId = R.drawable.ic_btn_more,
            enable = enabled,
            onClick = { onClickSave() },
            drawablePosition = DrawableAlignment.RIGHT
        )
    }
}

@Preview(showBackground = true)
@Composable
fun Preview_ChannelNameSettingController() {
    // Passes an error hint containing a line break so the preview shows the multi-line error
    // color.
    ChannelNameSettingController(
        nickname = "채널이름",
        hint = "힌트 텍스트\nasdf" to true, updateChannelName = {}, enabled = true,
        onClickSave = {}
    )
}
/**
 * Shows the heading above the form, with size and line height converted from dp values by dpToSp.
 */
@Composable
private fun Title() {
    Text(
        text = stringResource(R.string.channel_name_setting_required),
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(start = 30.dp, top = 68.dp),
        textAlign = TextAlign.Start,
        style = ShoppingLiveTypography.h6.copy(
            fontSize = dpToSp(22),
            letterSpacing = (-0.22).sp,
            lineHeight = dpToSp(32)
        )
    )
}

/**
 * Lays out a label followed by the current nickname 6dp to its right, both centered vertically in
 * one row.
 */
@Composable
private fun Nickname(nickname: String) {
    Row(
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 30.dp, top = 7.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.my_profile_edit_nickname),
            modifier =
            Modifier
                .wrapContentWidth(),
            textAlign = TextAlign.Start,
            style = ShoppingLiveTypography.subtitle1.copy(
                fontSize = dpToSp(14),
                letterSpacing = (-0.3).sp,
            )
        )
        Text(
            text = nickname,
            modifier =
            Modifier
                .wrapContentSize()
                .padding(start = 6.dp),
            textAlign = TextAlign.Center,
            style = ShoppingLiveTypography.body1.copy(
                fontSize = dpToSp(14),
                letterSpacing = (-0.22).sp,
            )
        )
    }
}


@Composable
private fun HintChannel(hint: Pair<String, Boolean>, defaultHint: String) {
    // An empty message falls back to defaultHint; for example ("", false) shows defaultHint in
    // Grayscale_700, while ("too long", true) shows that text in Semantic_Negative.
    val hintText = hint.takeIf { !it.first.isNullOrEmpty() }?.first ?: defaultHint
    // The flag sets only the color, so the fallback text can also be shown in the error color when
    // the message is empty and the flag is true.
    val isError : Boolean = hint.second
    Text(
        text = hintText,
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(start = 30.dp, top = 7.dp),
        textAlign = TextAlign.Start,
        style = ShoppingLiveGuideTextStyle.copy(
            color = if(isError)Semantic_Negative else Grayscale_700,
            fontSize = dpToSp(12),
            lineHeight = dpToSp(18)
        )
    )
}

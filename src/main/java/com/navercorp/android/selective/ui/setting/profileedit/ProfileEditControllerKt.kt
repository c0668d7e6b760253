/*
 * Builds the profile edit screen in Compose: a status-bar spacer, a header with back and confirm
 * buttons, and a scrollable column holding the profile photo, a channel-name field and a hint or
 * error line. Screen state comes from the view model's flows through collectAsState, so each new
 * value recomposes the parts that read it. User actions go back to the view model as calls, and
 * the back, confirm and photo actions first send a click event through CyneMex. The private
 * composables never see the view model and receive only values and callbacks.
 */
package com.navercorp.android.selective.ui.setting.profileedit

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.getResizeUrl
import com.navercorp.android.selective.common.tools.glide.ThumbnailType
import com.navercorp.android.selective.common.ui.composeview.customview.HeaderWithConfirmBtn
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.composeview.textfield.EditableTextFieldWithHint
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Semantic_Negative
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveGuideTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.nmodel.ace.AceEvent

@Composable
fun ProfileEditController(
    viewModel: ProfileEditViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val scrollState = rememberScrollState()
        // Each collectAsState subscribes while this composable is in composition, and reading the
        // delegated value makes this scope recompose when the flow emits.
        val profileImage by viewModel.profileImageUrl.collectAsState()
        val hintChannel by viewModel.errorMessage.collectAsState()
        val channelName by viewModel.nickname.collectAsState()
        val channelNameHint = stringResource(R.string.my_profile_edit_channelname_hint_2)
        val confirmEnabled by viewModel.isSaveEnabled.collectAsState()
        PaddingAsStatusBar()
        // The confirm button's enabled state follows isSaveEnabled, so requestProfileUpdate can
        // only be triggered while the view model reports saving as allowed. Back calls
        // onProfileEditClicked rather than navigating here.
        HeaderWithConfirmBtn(onBackPressed = {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_BACK)
            viewModel.onProfileEditClicked()
        }, title = stringResource(
            R.string.settings_profile_edit
        ), onRightBtnPressed = {
            CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_COMPLETE)
            viewModel.requestProfileUpdate()
        }, rightBtnResourceId = R.drawable.ic_btn_confirm, enableRightBtn = confirmEnabled)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp, top = 25.dp)
                .verticalScroll(scrollState)
                .pointerInput(Unit) {
                    // Any tap inside the scrolling area, outside a child that consumes it, calls
                    // fireRequestUpdateEvent. Because pointerInput is keyed on Unit, this block is
                    // not restarted on recomposition and keeps the viewModel captured at first
                    // composition.
                    detectTapGestures {
                        viewModel.fireRequestUpdateEvent()
                    }
                }, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            // The photo action sends the analytics click, then fireRequestUpdateEvent, then
            // loadMemberUpdate, in that order. The displayed URL is passed through getResizeUrl
            // with ThumbnailType.F300_300_Q90 first.
            ProfileImage(onClick = {
                CyneMex.requestClick(AceEvent.EDIT_PROFILE_MYP_M_PROFILE)
                viewModel.fireRequestUpdateEvent()
                viewModel.loadMemberUpdate()
            }, imageUrl = profileImage.getResizeUrl(ThumbnailType.F300_300_Q90))
            // Every keystroke pushes the name to updateChannelName. The done action pushes the
            // final name again and then fires the update event.
            ChannelName(onChannelNameChange = {
                viewModel.updateChannelName(it)
            },
                initialName = channelName,
                onDone = {
                    viewModel.updateChannelName(it)
                    viewModel.fireRequestUpdateEvent()
                })
            // hintChannel comes from errorMessage as a message and error-flag pair, and the fixed
            // hint string is the fallback text.
            HintChannel(pair = hintChannel, hint = channelNameHint)
        }
    }
}

@Composable
private fun ProfileImage(
    onClick: () -> Unit,
    imageUrl: String,
) {
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier, contentAlignment = Alignment.TopStart
    ) {
        // The placeholder drawable is drawn first at the same 75 dp size, so it shows beneath the
        // network image until that image loads or if it never does.
        Image(
            painterResource(id = R.drawable.ic_profile_photo),
            contentDescription = null,
            modifier = Modifier.size(
                width = 75f.dp,
                height = 75f.dp
            )
        )
        // Crop scaling fills the 75 dp square before the circular clip, so non-square images are
        // trimmed rather than letterboxed. The faint border outlines the circle on light images.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = 75f.dp,
                    height = 75f.dp,
                )
                .clip(CircleShape)
                .border(
                    width = 0.5f.dp,
                    color = Grayscale_Dark_000.copy(alpha = 0.04f),
                    shape = CircleShape,
                ),
            contentScale = ContentScale.Crop
        )
        // Size is applied before padding, so the visible circle is (89 − 55) by (78 − 44) dp,
        // which is 34 by 34 dp. This places it over the lower-right of the 75 dp photo. Surface
        // draws its shape and elevation inside the padded area.
        Surface(
            shape = CircleShape,
            elevation = 1.dp,
            modifier = Modifier
                .size(width = 89f.dp, height = 78f.dp)
                .padding(
                    start = 55f.dp,
                    top = 44f.dp,
                ),
        ) {
            // Only this camera icon is clickable, not the photo itself. Passing a null indication
            // with the remembered interaction source turns off the ripple.
            Image(
                painter = painterResource(id = R.drawable.ic_btn_camera),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
                    .clickable(
                        indication = null,
                        interactionSource = interactionSource,
                        onClick = {
                            onClick()
                        }
                    )
            )
        }
    }
}

@Composable
private fun HintChannel(
    pair: Pair<String, Boolean>,
    hint: String
) {
    val (msg, isError) = pair
    // An empty message falls back to the hint. For example, ("", false) shows the hint in
    // Grayscale_700, while ("taken", true) shows "taken" in Semantic_Negative.
    val message = if (msg.isEmpty()) hint else msg
    val color = if (isError) Semantic_Negative else Grayscale_700
    // The divider sits 10 dp below the field above it and stops 20 dp short of the right edge,
    // matching the outer column's start-only padding.
    Divider(
        modifier = Modifier
            .padding(
                top = 10.dp,
                end = 20.dp
            ),
        color = Grayscale_Dark_000.copy(alpha = 0.06f),
    )
    Text(
        text = message,
        modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .padding(
                top = 8.dp
            ),
        style = ShoppingLiveGuideTextStyle.copy(color, fontSize = dpToSp(12)),
        textAlign = TextAlign.Left
    )
}

/**
 * Renders the label, the text field and its hint, and reports edits through two callbacks without
 * owning the field's displayed value.
 */
@Composable
private fun ChannelName(
    onChannelNameChange: (String) -> Unit,
    initialName: String,
    onDone: (String) -> Unit
) {
    // Holds the latest typed name so onDone reports it
    val channelNameState = remember { mutableStateOf(initialName) }
    Text(
        text = stringResource(R.string.my_profile_edit_channelname),
        modifier = Modifier
            .wrapContentSize()
            .padding(top = 26.dp),
        style = ShoppingLiveTypography.h6.copy(
            fontSize = dpToSp(13),
            letterSpacing = (-0.02).em
        )
    )
    // The field shows initialName, not channelNameState. The text on screen therefore only changes
    // once updateChannelName makes the view model emit a new nickname. channelNameState is
    // remembered without a key, so it is set only in onValueChange and read only by onDone.
    EditableTextFieldWithHint(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                top = 12.dp,
            ),
        value = initialName,
        onValueChange = { name ->
            onChannelNameChange(name)
            channelNameState.value = name
        },
        onDone = {
            onDone(channelNameState.value)
        },
        hint = {
            Text(
                text = "3자 이상, 한글 하나 당 2자\n한글, 영문, 숫자 사용 가능",
                color = Grayscale_600,
                style = TextStyle(
                    fontSize = dpToSp(12)
                ),
                modifier = Modifier.wrapContentHeight()
                    .padding(start = 20f.dp, end = 20f.dp)
            )
        }
    )
}

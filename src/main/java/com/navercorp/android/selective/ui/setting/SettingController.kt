/*
 * Builds the Compose settings screen in two layers. A stateful entry point reads four
 * NotificationItem values from StateFlows on SettingFragmentViewModel and turns each action into a
 * call to one view model method. A stateless overload takes plain values and lambdas, which lets
 * the preview drive it without a view model. Most row taps call CyneMex.requestClick with an
 * AceEvent first and the callback second, so the log entry comes before the action. Switches never
 * flip on their own: they show NotificationItem.isOn and move only when the view model publishes a
 * new item. Private helpers lay out the rows, subtitles and dividers, and findActivity walks the
 * context chain to reach the activity for the back button.
 */
package com.navercorp.android.selective.ui.setting

import android.content.Context
import android.content.ContextWrapper
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.ui.composeview.NoRippleInteractionSource
import com.navercorp.android.selective.common.ui.composeview.customview.HeaderWithBackBtn
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.Red_300
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.data.model.setting.NotificationItem
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.nmodel.ace.AceEvent
import com.navercorp.android.selective.tools.configuration.ConfigManager

/**
 * Reads the build flags, the host flag and the current notification items, then passes them to the
 * stateless overload along with one lambda per action. Each lambda here only forwards to a view
 * model method. All AceEvent logging happens in the stateless overload, so swapping a view model
 * method does not change what gets logged.
 */
@Composable
fun SettingController(
    viewModel: SettingFragmentViewModel
) {
    // Either a debug build or the developer flag is enough to show the developer menu row near the
    // bottom of the list.
    val isDeveloper = BuildHelper.isDebug() || BuildHelper.isDeveloper()
    // The result is inverted and passed as hideProfile. A user who can host live sees the profile
    // section and the account-manager link; any other user sees neither.
    val isNotHost = ConfigManager.canHostLive().not()
    // collectAsState without an initial value needs a StateFlow, and it recomposes this function
    // each time the flow emits. A new emission is the only way a switch on this screen changes
    // position.
    val eventNotificationState = viewModel.selectiveNotificationShared.collectAsState()
    val aiNotificationState = viewModel.aiCueNotificationShared.collectAsState()
    val shortClipNotificationState = viewModel.shortClipNotificationShared.collectAsState()
    val achievementNotificationState = viewModel.achievementNotificationShared.collectAsState()
    // Reading .value during composition is what registers these states for recomposition, so the
    // items passed down are always the latest ones emitted.
    val eventNotificationItem = eventNotificationState.value
    val aiClipNotificationItem = aiNotificationState.value
    val shortClipNotificationItem = shortClipNotificationState.value
    val achievementNotificationItem = achievementNotificationState.value

    // Named arguments select the stateless overload. The only inversion is hideProfile =
    // isNotHost; every other value and callback is passed straight through.
    SettingController(
        isDeveloper = isDeveloper,
        hideProfile = isNotHost,
        event = eventNotificationItem,
        ai = aiClipNotificationItem,
        shortClip = shortClipNotificationItem,
        achievementGuide = achievementNotificationItem,
        onClickProfileEdit = {
            viewModel.onClickProfileEdit()
        },
        onClickOfficialBlog = {
            viewModel.callOfficialBlogEvent()
        },
        onClickOnlineEdu = {
            viewModel.callOnlineEduEvent()
        },
        onClickEventSwitch = {
            viewModel.toggleSelectivePush()
        },
        onClickShortClipPushSwitch = {
            viewModel.toggleShortClipPush()
        },
        onClickAiSwitch = {
            viewModel.toggleAiCuePush()
        },
        onClickAchievementGuideSwitch = {
            viewModel.toggleAchievementPush()
        },
        showBroadcastAuthorityDialog = {
            viewModel.postBroadcastAuthorityDialogEvent()
        },
        showChatAdmin = {
            viewModel.callChatAdminEvent()
        },
        showManageLoginDevice = {
            viewModel.callManageLoginDeviceEvent()
        },
        showPolicy = {
            viewModel.callPolicyEvent()
        },
        showManagementPolicy = {
            viewModel.callManagementPolicyEvent()
        },
        showNote = {
            viewModel.callNoteEvent()
        },
        showPrivacy = {
            viewModel.callPrivacyEvent()
        },
        showSupport = {
            viewModel.callSupportEvent()
        },
        showAbout = {
            viewModel.callAboutEvent()
        },
        doLogout = {
            viewModel.callLogoutEvent()
        },
        showDev = {
            viewModel.callDevMenuEvent()
        },
        showAccountManager = {
            viewModel.callAccountManagerEvent()
        }
    )
}

/**
 * Stateless screen body. Every row except the developer row sends an CyneMex click event before
 * calling its callback, so the log records the tap even if the callback fails.
 */
@Composable
@Suppress("LongParameterList", "LongMethod")
fun SettingController(
    isDeveloper: Boolean,
    hideProfile: Boolean,
    event: NotificationItem,
    ai: NotificationItem,
    shortClip: NotificationItem,
    achievementGuide: NotificationItem,
    onClickProfileEdit: () -> Unit,
    onClickOfficialBlog: () -> Unit,
    onClickOnlineEdu: () -> Unit,
    onClickEventSwitch: () -> Unit,
    onClickShortClipPushSwitch: () -> Unit,
    onClickAiSwitch: () -> Unit,
    onClickAchievementGuideSwitch: () -> Unit,
    showBroadcastAuthorityDialog: () -> Unit,
    showChatAdmin: () -> Unit,
    showManageLoginDevice: () -> Unit,
    showPolicy: () -> Unit,
    showManagementPolicy: () -> Unit,
    showNote: () -> Unit,
    showPrivacy: () -> Unit,
    showSupport: () -> Unit,
    showAbout: () -> Unit,
    doLogout: () -> Unit,
    showDev: () -> Unit,
    showAccountManager: () -> Unit,
) {
    // The outer column holds the status-bar padding and the header, which stay fixed. Only the
    // inner column scrolls.
    Column(Modifier.fillMaxSize()) {
        val context = LocalContext.current
        // This can be null when no AppCompatActivity is found in the context chain. In that case
        // the back tap below still logs its event, but the ?. call skips onBackPressed.
        val activity = context.findActivity()
        // remember keeps the scroll position across recompositions, for example when a switch item
        // changes.
        val scrollState = rememberScrollState()
        PaddingAsStatusBar()

        // Logs SETTING_SET_BACK and then hands off to the activity's own back handling. This
        // screen never pops itself directly.
        HeaderWithBackBtn(
            onBackPressed = {
                CyneMex.requestClick(event = AceEvent.SETTING_SET_BACK)
                activity?.onBackPressed()
            },
            title = stringResource(id = R.string.settings)
        )

        // Rows appear in a fixed order, grouped by subtitles and dividers. A new row needs a place
        // in this sequence and, to match its neighbours, an AceEvent logged before its callback.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            // The personal-info subtitle, the profile-edit row and the divider after them each
            // check the same hideProfile flag. The whole section therefore disappears as one unit,
            // and the app guide subtitle then sits directly under the header.
            if (!hideProfile) {
                SettingSubTitle(stringResId = R.string.settings_personal_info)
            }

            if (!hideProfile) {
                SettingTitleWithMoreBtn(
                    stringResId = R.string.settings_profile_edit,
                    onClick = {
                        CyneMex.requestClick(event = AceEvent.SETTING_SET_PROFILE_MODIFY)
                        onClickProfileEdit()
                    }
                )
            }

            if (!hideProfile) {
                SettingDivider()
            }

            // The app guide section has no condition and always shows the blog and education rows.
            SettingSubTitle(stringResId = R.string.settings_app_guide)

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_official_blog,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_HOW_TO)
                    onClickOfficialBlog()
                }
            )

            SettingTitleWithMoreBtn(
                stringResId = R.string.shopping_live_education,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LIVE_EDU)
                    onClickOnlineEdu()
                }
            )

            SettingDivider()

            SettingSubTitle(stringResId = R.string.settings_alarm)

            // isOn is the state before the toggle, so a tap logs ON when the item is off and OFF
            // when it is on. For example, if event.isOn is true, a tap logs SETTING_PUS_NOTICS_OFF
            // and then calls onClickEventSwitch. The row title comes from the item's message, and
            // the description from a string resource.
            SettingTitleWithSwitch(
                stringResId = R.string.settings_alarm_education_and_event,
                title = event.message,
                message = stringResource(id = R.string.settings_alarm_education_and_event_default_message),
                isOn = event.isOn,
                onCheckedChange = {
                    val aceEvent = if (!event.isOn) AceEvent.SETTING_PUS_NOTICS_ON else AceEvent.SETTING_PUS_NOTICS_OFF
                    CyneMex.requestClick(event = aceEvent)
                    onClickEventSwitch()
                }
            )

            // Same pattern as the row above. The current shortClip.isOn picks
            // SHORT_CLIP_COMMENT_ON or _OFF before onClickShortClipPushSwitch runs.
            SettingTitleWithSwitch(
                stringResId = R.string.settings_alarm_shortclip,
                title = shortClip.message,
                message = stringResource(id = R.string.settings_alarm_shortclip_message),
                isOn = shortClip.isOn,
                onCheckedChange = {
                    val aceEvent =
                        if (!shortClip.isOn) AceEvent.SETTING_PUS_SHORT_CLIP_COMMENT_ON else AceEvent.SETTING_PUS_SHORT_CLIP_COMMENT_OFF
                    CyneMex.requestClick(event = aceEvent)
                    onClickShortClipPushSwitch()
                }
            )

            // The ai item drives the cue sheet helper row. When it is off, a tap logs
            // SETTING_PROMPTER_GSON; when it is on, SETTING_PROMPTER_GSOFF.
            SettingTitleWithSwitch(
                stringResId = R.string.settings_alarm_cue_sheet_helper,
                title = ai.message,
                message = stringResource(id = R.string.settings_alarm_cue_sheet_helper_message),
                isOn = ai.isOn,
                onCheckedChange = {
                    val aceEvent = if (!ai.isOn) AceEvent.SETTING_PROMPTER_GSON else AceEvent.SETTING_PROMPTER_GSOFF
                    CyneMex.requestClick(event = aceEvent)
                    onClickAiSwitch()
                }
            )

            SettingTitleWithSwitch(
                stringResId = R.string.settings_alarm_achievement_guide,
                title = achievementGuide.message,
                message = stringResource(id = R.string.settings_alarm_achievement_guide_message),
                isOn = achievementGuide.isOn,
                onCheckedChange = {
                    val aceEvent = if (!achievementGuide.isOn) {
                        // Chosen when achievementGuide.isOn is false, so the event names the state
                        // the user is switching to, not the current one.
                        AceEvent.SETTING_PUS_ACHIEVEMENT_GUIDE_ON
                    } else {
                        AceEvent.SETTING_PUS_ACHIEVEMENT_GUIDE_OFF
                    }
                    CyneMex.requestClick(event = aceEvent)
                    onClickAchievementGuideSwitch()
                }
            )

            SettingDivider()

            SettingSubTitle(stringResId = R.string.settings_live)

            // Authority is checked inside the click lambda, not during composition. The result
            // therefore reflects the user's authority at the moment of the tap.
            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_add_live_chat_admin,
                onClick = {
                    // Without live authority only the authority dialog is shown
                    if (LiveSdkManager.hasLiveAuthority().not()) {
                        // On this path no CyneMex event is sent and showChatAdmin is not called.
                        // The labelled return leaves only the click lambda, not the composable.
                        showBroadcastAuthorityDialog()
                        return@SettingTitleWithMoreBtn
                    }
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LIVE_CHAT)
                    showChatAdmin()
                }
            )

            // Logs SETTING_SET_LIVE_CONTROL before opening login-device management.
            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_manage_login_device,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LIVE_CONTROL)
                    showManageLoginDevice()
                }
            )

            SettingDivider()

            SettingSubTitle(stringResId = R.string.settings_service_policy)

            // Each of the four service-policy rows logs its own AceEvent. Reordering these rows
            // does not change which event each one sends.
            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_live_terms_and_policy,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LIVE_TERM)
                    showPolicy()
                }
            )

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_management_policy,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_POLICY)
                    showManagementPolicy()
                }
            )

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_live_note,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LIVE_NOTE)
                    showNote()
                }
            )

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_privacy,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_PERSON_INFO)
                    showPrivacy()
                }
            )

            // The support, about and logout rows after this divider have no subtitle above them.
            SettingDivider()

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_help,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_CALL_CENTER)
                    showSupport()
                }
            )

            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_about,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_APP_INFO)
                    showAbout()
                }
            )

            // The logout event is sent before doLogout runs, so it is logged before the view model
            // acts on the logout.
            SettingTitleWithMoreBtn(
                stringResId = R.string.settings_log_out,
                onClick = {
                    CyneMex.requestClick(event = AceEvent.SETTING_SET_LOGOUT)
                    doLogout()
                }
            )

            // The developer row is the only row that calls its callback without any CyneMex event.
            if (isDeveloper) {
                SettingTitleWithMoreBtn(
                    stringResId = R.string.settings_dev,
                    onClick = { showDev() }
                )
            }

            // The account-manager link uses the smaller MoreInfo style instead of a full row. It
            // is hidden together with the profile section.
            if (!hideProfile) {
                MoreInfo(
                    stringResId = R.string.settings_naver_id_manage,
                    onClick = {
                        CyneMex.requestClick(event = AceEvent.SETTING_SET_NCUSTOMER)
                        showAccountManager()
                    }
                )
            }

            // A 12dp spacer after the last row keeps it from sitting flush against the bottom edge
            // when scrolled to the end.
            Box(
                Modifier
                    .height(12.dp)
                    .fillMaxWidth()
            )
        }
    }
}

/**
 * Draws a compact gray 14sp text link with a small icon placed right after the text, not pushed to
 * the row end. The whole row width is clickable. Setting indication to null and using
 * NoRippleInteractionSource means no ripple shows on tap.
 */
@Composable
private fun MoreInfo(stringResId: Int, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 20.dp, top = 12.dp, bottom = 5.dp)
            .clickable(
                indication = null,
                interactionSource = NoRippleInteractionSource(),
                onClick = { onClick() }
            )
    ) {
        Text(
            modifier = Modifier.wrapContentSize(),
            text = stringResource(id = stringResId),
            color = Grayscale_700,
            fontSize = dpToSp(14),
            letterSpacing = (-0.22).sp,
            textAlign = TextAlign.Start
        )

        Image(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .wrapContentSize()
                .padding(start = 2.dp),
            contentDescription = null,
            painter = painterResource(id = R.drawable.ic_more_sub)
        )
    }
}

/**
 * Adds a 17dp spacer, then a 1dp line at 6% alpha. Together with the next subtitle's 19dp top
 * padding, this sets the gap between sections.
 */
@Composable
private fun SettingDivider() {
    Box(
        modifier = Modifier
            .height(17.dp)
            .fillMaxWidth()
    )
    Divider(
        color = Grayscale_Dark_000.copy(alpha = 0.06f),
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth()
    )
}

/**
 * Section heading in body1 style at 14sp. Its 19dp top padding adds to the spacing that the
 * divider above already provides.
 */
@Composable
private fun SettingSubTitle(@StringRes stringResId: Int) {
    Text(
        text = stringResource(id = stringResId),
        modifier = Modifier
            .wrapContentSize()
            .padding(start = 20.dp, top = 19.dp, end = 18.dp, bottom = 5.dp),
        style = ShoppingLiveTypography.body1.copy(
            letterSpacing = (-0.22).sp, textAlign = TextAlign.Start,
            fontSize = dpToSp(14)
        )
    )
}

/**
 * A tappable row with the title on the left, an optional badge, and an arrow pushed to the right
 * edge. showNew defaults to false, and no call on this screen passes true, so the badge branch
 * never draws here.
 */
@Composable
private fun SettingTitleWithMoreBtn(@StringRes stringResId: Int, onClick: () -> Unit, showNew: Boolean = false) {
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 20.dp, top = 18.dp, bottom = 4.dp, end = 18.dp)
            .clickable(
                indication = null,
                interactionSource = NoRippleInteractionSource(),
                onClick = { onClick() }
            )
    ) {
        Text(
            modifier = Modifier.wrapContentSize(),
            text = stringResource(id = stringResId),
            style = ShoppingLiveTypography.subtitle1.copy(
                letterSpacing = (-0.22).sp, textAlign = TextAlign.Start,
                fontSize = dpToSp(16)
            ),
        )
        // The badge sits directly after the title text, before the spacer, so it follows the text
        // instead of the arrow.
        if (showNew) {
            Image(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .wrapContentSize()
                    .padding(start = 4.dp),
                contentDescription = null,
                painter = painterResource(id = R.drawable.ic_resource_new)
            )
        }
        // weight(1f) gives this empty box all the width the text and icons leave over, which
        // pushes the arrow image to the row's end.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        )
        Image(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(bottom = 1.dp, end = 2.dp)
                .wrapContentSize(),
            contentDescription = null,
            painter = painterResource(id = R.drawable.ic_btn_more)
        )
    }
}

/**
 * A row with a bold title, an optional two-part description, and a switch at the end. The switch
 * reports taps only through onCheckedChange and never keeps its own checked state.
 */
@Composable
private fun SettingTitleWithSwitch(
    @StringRes stringResId: Int,
    title: String,
    message: String,
    isOn: Boolean,
    onCheckedChange: () -> Unit
) {
    // Both parts present: put them on separate lines
    val fillText = when {
        // Title "A" with message "B" becomes "A\nB". Title "" with message "B" becomes "B". If
        // both are empty the result is "", and the description Text below is skipped.
        title.isNotEmpty() && message.isNotEmpty() -> "$title\n$message"
        else -> "$title$message"
    }
    // Unlike the more-button rows, this row itself has no clickable modifier, so only the switch
    // reacts to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 20.dp, top = 18.dp, bottom = 2.dp, end = 18.dp)
    ) {
        // weight(1f) lets the text column take the width left after the switch, and the 29dp end
        // padding keeps long descriptions away from it.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(end = 29.dp)
                .weight(1f)
        ) {
            Text(
                modifier = Modifier.wrapContentSize(),
                text = stringResource(id = stringResId),
                style = ShoppingLiveTypography.subtitle1.copy(
                    letterSpacing = (-0.02).sp, textAlign = TextAlign.Start,
                    fontSize = dpToSp(16)
                ),
            )
            // Skipping the empty string keeps an empty line, and its 2dp padding, out of the
            // layout.
            if (fillText.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(top = 2.dp, bottom = 2.dp),
                    text = fillText,
                    style = ShoppingLiveTypography.body1.copy(
                        textAlign = TextAlign.Start,
                        fontSize = dpToSp(13),
                        letterSpacing = (-0.02).sp,
                        lineHeight = dpToSp(18),
                    )
                )
            }
        }

        // The Boolean that Switch passes in is dropped. The displayed position comes only from
        // isOn, so it changes only after the caller supplies new state. The switch size is fixed
        // at 38 by 20dp, and the thumb and track colours are set for both states.
        Switch(
            checked = isOn,
            onCheckedChange = { onCheckedChange() },
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .size(38.dp, 20.dp)
                .wrapContentSize(),
            interactionSource = NoRippleInteractionSource(),
            colors = SwitchDefaults.colors(
                checkedThumbColor = Red_100,
                checkedTrackColor = Red_300,
                uncheckedThumbColor = Grayscale_100,
                uncheckedTrackColor = Grayscale_600,
            )
        )
    }
}

/**
 * Renders the stateless screen with sample items and no-op callbacks. With hideProfile false and
 * isDeveloper false, it shows the profile section and the account link but no developer row.
 */
@Composable
@Preview(showBackground = true)
fun Preview_SettingController() {
    val isDeveloper = false
    val hideProfile = false
    // The four sample items use a mix of true and false flags, so both switch states appear in one
    // preview.
    val eventItem = NotificationItem("이벤트", true)
    val aiItem = NotificationItem("ai", false)
    val shortClipItem = NotificationItem("숏클립", true)
    val achievementItem = NotificationItem("성과 및 가이드", false)
    val onClickProfileEdit = { }
    val onClickOfficialBlog = { }
    val onClickOnlineEdu = { }
    val onClickEventSwitch = { }
    val onClickShortClipSwitch = { }
    val onClickAiSwitch = { }
    val onClickAchievementSwitch = { }
    val showBroadcastAuthorityDialog = { }
    val showChatAdmin = { }
    val showManageLoginDevice = { }
    val showPolicy = { }
    val showManagementPolicy = { }
    val showNote = { }
    val showPrivacy = { }
    val showSupport = { }
    val showAbout = { }
    val doLogout = { }
    val showDev = { }
    val showAccountManager = { }

    SettingController(
        isDeveloper = isDeveloper,
        hideProfile = hideProfile,
        event = eventItem,
        ai = aiItem,
        shortClip = shortClipItem,
        achievementGuide = achievementItem,
        onClickProfileEdit = onClickProfileEdit,
        onClickOfficialBlog = onClickOfficialBlog,
        onClickOnlineEdu = onClickOnlineEdu,
        onClickEventSwitch = onClickEventSwitch,
        onClickShortClipPushSwitch = onClickShortClipSwitch,
        onClickAiSwitch = onClickAiSwitch,
        onClickAchievementGuideSwitch = onClickAchievementSwitch,
        showBroadcastAuthorityDialog = showBroadcastAuthorityDialog,
        showChatAdmin = showChatAdmin,
        showManageLoginDevice = showManageLoginDevice,
        showPolicy = showPolicy,
        showManagementPolicy = showManagementPolicy,
        showNote = showNote,
        showPrivacy = showPrivacy,
        showSupport = showSupport,
        showAbout = showAbout,
        doLogout = doLogout,
        showDev = showDev,
        showAccountManager = showAccountManager,
    )
}

/**
 * Unwraps [ContextWrapper]s until an [AppCompatActivity] is found, or returns null.
 */
fun Context.findActivity(): AppCompatActivity? = when (this) {
    is AppCompatActivity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

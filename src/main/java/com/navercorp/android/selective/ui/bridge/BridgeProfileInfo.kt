/*
 * Draws a profile header as one horizontal row: a circular avatar, a nickname with a formatted
 * follower count, a notification bell and a settings icon. BridgeProfileInfo takes all data and
 * click callbacks as parameters and keeps no state of its own. It wraps each callback so that
 * CyneMex.requestClick is called with an AceEvent first and the caller's action runs second. The
 * avatar and the nickname column share the same event and the same onClickProfile action. The
 * private pieces are laid out only by BridgeProfileInfo, and the functions at the end are previews
 * with fixed sample data.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.nmodel.ace.AceEvent

/**
 * Only nickName and followerCount are read from bridgeInfo, and hasNotification only chooses which
 * bell drawable is shown.
 */
@Composable
fun BridgeProfileInfo(
    profileImageUrl: String,
    bridgeInfo: BridgeInfoState.BridgeInfo,
    hasNotification: Boolean,
    onClickProfile: () -> Unit,
    onClickNotificationList: () -> Unit,
    onClickSetting: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Children are centred vertically. Only the nickname column is weighted, so the avatar, bell
    // and settings icon keep their own size and the column takes whatever width is left.
    Row(
        modifier = modifier
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar and the nickname column both send BRIDGE_BRI_MY and then call onClickProfile,
        // so tapping either one behaves the same.
        BridgeProfileImage(
            imageUrl = profileImageUrl,
            onClick = {
                CyneMex.requestClick(AceEvent.BRIDGE_BRI_MY)
                onClickProfile()
            },
            modifier = Modifier.padding(
                start = 20.dp
            )
        )
        // weight(1f) resolves here because this call sits inside the Row's scope. Without it the
        // column would not be limited to the leftover width, and a long nickname could not
        // ellipsize.
        BridgeProfileNicknameWithFollowers(
            nickname = bridgeInfo.nickName,
            followerCount = bridgeInfo.followerCount,
            onClickProfile = {
                CyneMex.requestClick(AceEvent.BRIDGE_BRI_MY)
                onClickProfile()
            },
            modifier = Modifier.weight(1f)
        )
        BridgeProfileNotificationButton(
            hasNotification = hasNotification,
            onClick = {
                CyneMex.requestClick(AceEvent.BRIDGE_BRI_ALERT)
                onClickNotificationList()
            }
        )
        // The settings icon sends BRIDGE_BRI_DOT before calling onClickSetting. It has no content
        // description, like the other images here.
        Image(
            painter = painterResource(R.drawable.icon_setting),
            contentDescription = null,
            modifier = Modifier
                .padding(20.dp, 11.dp)
                .noRippleClickable {
                    CyneMex.requestClick(AceEvent.BRIDGE_BRI_DOT)
                    onClickSetting()
                }
        )
    }
}

@Composable
private fun BridgeProfileNotificationButton(
    hasNotification: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The modifier passed in by the caller comes first, then the 13.dp by 10.dp padding, then the
    // click handler.
    Box(
        modifier = modifier
            .padding(13.dp, 10.dp)
            .noRippleClickable(onClick)
    ) {
        // Both branches use the same 2.dp top padding, so switching hasNotification changes only
        // the drawable.
        if (hasNotification) {
            Image(
                painter = painterResource(R.drawable.icon_noti_alarm),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 2.dp)
            )
        } else {
            Image(
                painter = painterResource(R.drawable.icon_noti),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 2.dp)
            )
        }
    }
}

@Composable
internal fun BridgeProfileNicknameWithFollowers(
    nickname: String,
    followerCount: Long,
    onClickProfile: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The 10.dp start and end padding separates the text from the avatar on one side and the bell
    // on the other.
    Column(
        modifier = modifier
            .padding(
                start = 10.dp,
                top = 2.dp,
                end = 10.dp,
                bottom = 4.dp
            )
    ) {
        // The nickname is limited to one line and cut with an ellipsis. wrapContentWidth lets the
        // clickable text measure at its own width inside the column.
        Text(
            modifier = Modifier
                .wrapContentWidth()
                .noRippleClickable(onClickProfile),
            text = nickname,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ShoppingLiveTypography.subtitle1.copy(
                fontSize = dpToSp(16),
                letterSpacing = (-0.5).sp,
                lineHeight = dpToSp(22)
            ),
        )
        Spacer(
            modifier = Modifier
                .width(1.5.dp)
        )
        Text(
            modifier = Modifier.noRippleClickable(onClickProfile),
            text = buildString {
                // "%,d" groups digits by the default locale, so 10000 becomes "10,000" in an
                // English locale. The string resource is appended with no separator, so any space
                // must come from the resource text.
                append("%,d".format(followerCount))
                append(stringResource(R.string.bridge_follower_count))
            },
            style = ShoppingLiveTypography.caption.copy(
                fontSize = dpToSp(11),
                letterSpacing = (-0.5).sp,
                textAlign = TextAlign.Center,
                lineHeight = dpToSp(15)
            ),
        )
    }
}

@Composable
private fun BridgeProfileImage(
    imageUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same default profile drawable is used as the placeholder while loading and as the error
    // image when loading fails. Crossfade fades the loaded image in.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .placeholder(com.navercorp.android.selective.live.R.drawable.common_img_profile_100)
            .error(com.navercorp.android.selective.live.R.drawable.common_img_profile_100)
            .crossfade(true)
            .build(),
        modifier = modifier
            .size(44.dp, 44.dp)
            .clip(CircleShape)
            .border(
                width = 1.dp,
                color = Grayscale_Dark_000
                    .copy(alpha = 0.05f),
                shape = CircleShape
            )
            .noRippleClickable(onClick),
        contentScale = ContentScale.Crop,
        contentDescription = null
    )
}

/**
 * fontScale 3f previews the header with very large text, using a nickname, a follower count of
 * 1000 and empty strings for the other fields.
 */
@Preview(
    fontScale = 3f,
    showBackground = true
)
@Composable
private fun BridgeProfileInfoPreview() {
    BridgeProfileInfo(
        profileImageUrl = "",
        bridgeInfo = BridgeInfoState.BridgeInfo("nickname", 1000L, "", "", "", "", ""),
        hasNotification = true,
        onClickProfile = {},
        onClickNotificationList = {},
        onClickSetting = {}
    )
}

@Preview(
    showBackground = true
)
@Composable
private fun BridgeProfileNicknameWithFollowersPreview() {
    // A follower count of 10000 shows the digit grouping in the preview.
    BridgeProfileNicknameWithFollowers(
        nickname = "nickname",
        followerCount = 10000,
        onClickProfile = {}
    )
}

@Preview(
    showBackground = true
)
@Composable
private fun BridgeProfileNotificationImagePreview() {
    // With hasNotification set to true, this preview shows the icon_noti_alarm variant.
    BridgeProfileNotificationButton(
        hasNotification = true,
        onClick = {}
    )
}

@Preview(
    showBackground = true
)
@Composable
private fun BridgeProfileImagePreview() {
    // An empty URL lets the preview show the placeholder or error drawable.
    BridgeProfileImage(
        imageUrl = "",
        onClick = {}
    )
}

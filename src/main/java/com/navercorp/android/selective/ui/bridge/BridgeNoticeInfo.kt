/*
 * Shows a scrolling list of notices on a white background, one tappable row per notice.
 * showNoticeList hands each notice by index to drawNoticeItem, which draws a shared label string,
 * a 6dp gap and the notice title cut to one line. Tapping a row passes that notice's link to the
 * caller's onClick, and no state is kept here.
 */
package com.navercorp.android.selective.ui.bridge

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.extension.noRippleClickable
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeType

/**
 * The caller's modifier comes first in the chain, so its size and placement wrap the white
 * background, and the 14dp horizontal padding sits inside that background.
 */
@Composable
fun showNoticeList(
    noticeList: List<BridgeFloatingNotice>,
    onClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Vertical spacing uses contentPadding rather than padding, so rows can scroll through the
    // 12dp top and bottom space; rows are 8dp apart.
    LazyColumn(
        modifier = modifier
            .background(Color.White)
            .padding(horizontal = 14.dp),
        contentPadding = PaddingValues(vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Items are given by count and index with no keys, so rows are identified by position; an
        // empty list shows only the padded white area.
        items(noticeList.size) { idx ->
            drawNoticeItem(noticeList[idx], onClick)
        }
    }
}

@Composable
private fun drawNoticeItem(
    notice: BridgeFloatingNotice,
    onClick: (url: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Emphasizes the first four characters of the notice label.
    val annotated = AnnotatedString.Range(
        SpanStyle(fontWeight = FontWeight.Bold),
        0,
        4
    )

    // The single bold span is passed as the span styles of the label text built below.
    val txtList = listOf(annotated)

    // The click covers the whole row, including the gap, and always reports this notice's link.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .noRippleClickable { onClick(notice.link) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label text is the same string resource for every notice, drawn at 13 converted
        // through dpToSp.
        Text(
            text = AnnotatedString(
                stringResource(R.string.bridge_floating_notice),
                txtList
            ),
            style = ShoppingLiveTypography.body1
                .copy(
                    fontSize = dpToSp(13),
                    letterSpacing = 0.5.sp
                )
        )

        Spacer(
            modifier = Modifier.width(6.dp),
        )

        // This Text is measured after the label and spacer, so it gets only the width left over
        // and ends in an ellipsis there.
        Text(
            text = notice.title,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ShoppingLiveTypography.caption
                .copy(
                    fontSize = dpToSp(13),
                    letterSpacing = (-0.5).sp
                ),
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun showPreview() {
    // The last sample is much longer than the others, which shows the one-line cut; all links are
    // empty and taps do nothing.
    showNoticeList(
        noticeList = listOf(
            BridgeFloatingNotice(
                "스타일 콘텐츠 다운로드 신청하세요.",
                "",
                BridgeFloatingNoticeType.APP
            ),
            BridgeFloatingNotice(
                "라이브와 숏클립 쿠폰 기능이 추가되었습니다.",
                "",
                BridgeFloatingNoticeType.APP
            ),
            BridgeFloatingNotice(
                "돌비 비전 송출 기능이 재게되었습니다.",
                "",
                BridgeFloatingNoticeType.APP
            ),
            BridgeFloatingNotice(
                "웹관리툴에 판매자 프로모션 메뉴를 오픈합니다. 공지는 두 줄이 될 수 없습니다.",
                "",
                BridgeFloatingNoticeType.APP
            )
        ),
        onClick = {}
    )
}

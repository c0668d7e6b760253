/*
 * Draws a screen header: a back-arrow image on the left that runs the given callback when tapped,
 * a title row filling the remaining width, and a 1dp gray divider beneath. The only state is a
 * remembered interaction source for the back button. The divider is emitted after the outer Row
 * rather than inside it, so it sits below the header only when the caller's parent stacks children
 * vertically, as a Column does.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography

/**
 * 상단에 타이틀 텍스트와 뒤로가기 버튼이 있는 헤더 컴포넌트.
 * @param onBackPressed 뒤로가기 버튼 클릭 시 동작
 * @param title          타이틀 텍스트
 */
@Composable
fun HeaderWithBackBtn(
    onBackPressed: () -> Unit,
    title: String,
) {
    // Remembered so the same instance survives recomposition; combined with indication = null it
    // removes the ripple on the back image.
    val mutableInteractionSource = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .wrapContentHeight()
            .fillMaxWidth(),
    ) {
        // Modifier order matters: height comes first and padding after clickable, so the whole
        // 50dp-tall strip, including the 20dp start and 16dp end padding, responds to taps.
        Image(
            painter = painterResource(id = R.drawable.ic_bt_back_top),
            contentDescription = null,
            modifier = Modifier
                .height(50.dp)
                .align(Alignment.CenterVertically)
                .clickable(
                    interactionSource = mutableInteractionSource,
                    indication = null
                ) { onBackPressed() }
                .padding(start = 20.dp, end = 16.dp),
        )
        // Row gives this child the width left after the icon, so fillMaxWidth fills only that
        // remainder.
        Row(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // TextAlign.Center acts within the wrapped text width, so the title sits just after
            // the icon rather than centered in the header.
            Text(
                text = title,
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(bottom = 1.dp),
                style = ShoppingLiveTypography.body1.copy(
                    fontSize = dpToSp(18),
                    textAlign = TextAlign.Center
                )
            )
        }
    }
    // 헤더 아래 구분선
    Divider(
        modifier = Modifier
            .height(1.dp)
            .fillMaxWidth(),
        color = Grayscale_600
    )
}

@Preview(showBackground = true)
@Composable
fun Preview_HeaderWithBackBtn() {
    // Uses a no-op callback, so tapping back in the preview does nothing.
    HeaderWithBackBtn(onBackPressed = {}, title = "헤더 타이틀")
}

/*
 * Builds a 50dp search header row from left to right: an optional back icon, a search bar that
 * takes the remaining width, and a fixed-width cancel text. ProductTopBar keeps no state of its
 * own. The caller owns the keyword and receives every change and click through the callbacks
 * passed in. The same interactionSource goes to both the back icon and the search bar, so their
 * interactions are emitted into one source. Three previews render the bar with a back button,
 * disabled without one, and with an empty keyword.
 */
package com.navercorp.android.selective.live.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.navercorp.android.selective.common.ui.composeview.customview.CommonSearchBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.live.R

/**
 * The keyword is controlled by the caller: the bar shows searchKeyword and reports edits through
 * onValueChanged, so the caller must feed the new value back in. The default focusRequester is
 * remembered inside this composable and the caller cannot reach it, so a caller that wants to
 * request focus itself must pass its own.
 */
@Composable
fun ProductTopBar(
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester = remember { FocusRequester() },
    searchKeyword: TextFieldValue,
    enabled: Boolean = true,
    showBackButton: Boolean,
    needFocusTextField: Boolean,
    @StringRes textPlaceHolder: Int = R.string.smart_store_insert_keyword,
    onBackButtonPressed: () -> Unit,
    onCancelButtonPressed: () -> Unit,
    onTouchTextField: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
) {
    // Children are centered vertically, so the 38dp search bar sits with 6dp above and below it
    // inside the 50dp row.
    Row(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth()
            .background(color = Grayscale_100),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon fills a full-height slot 39dp wide, and wrapContentSize centers the padded
        // image in that slot. With indication set to null, a tap gives no ripple; it only calls
        // onBackButtonPressed.
        if (showBackButton) {
            Image(
                painter = painterResource(id = com.navercorp.android.selective.live.R.drawable.ic_bt_back_top),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .width(39.dp)
                    .wrapContentSize()
                    .padding(
                        start = 16.dp,
                        end = 12.dp
                    )
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        onBackButtonPressed.invoke()
                    },
            )
        }

        // weight(1f) gives the bar whatever width is left after the optional icon and the 52dp
        // cancel slot. When the icon is hidden, a 15dp start padding keeps the field off the
        // screen edge. When the icon is shown, its 12dp end padding already provides the gap, so
        // 0dp is used.
        CommonSearchBar(
            modifier = Modifier
                .height(height = 38.dp)
                .fillMaxWidth()
                .weight(weight = 1f)
                .then(
                    if (!showBackButton) Modifier.padding(start = 15.dp)
                    else Modifier.padding(start = 0.dp)
                ),
            interactionSource = interactionSource,
            focusRequester = focusRequester,
            searchKeyword = searchKeyword,
            enabled = enabled,
            needFocusTextField = needFocusTextField,
            textPlaceHolder = textPlaceHolder,
            onTouchTextField = onTouchTextField,
            onValueChanged = onValueChanged,
            onDoneSearch = onDoneSearch,
            onClickTextClear = onClickTextClear,
        )

        // The cancel slot is fixed at 52dp, and 26dp of that is horizontal padding. The 2dp bottom
        // padding raises the text slightly from the vertical center. The click offset is ignored,
        // so a click anywhere on the text calls onCancelButtonPressed.
        ClickableText(
            text = AnnotatedString(text = stringResource(id = R.string.cancel)),
            modifier = Modifier
                .width(52.dp)
                .fillMaxHeight()
                .wrapContentSize()
                .padding(
                    start = 11.dp,
                    end = 15.dp,
                    bottom = 2.dp
                ),
            style = ShoppingLiveTextStyle.copy(fontSize = dpToSp(14), textAlign = TextAlign.Center),
            onClick = {
                onCancelButtonPressed.invoke()
            }
        )
    }
}

/**
 * Enabled bar with a non-empty keyword and the back icon shown.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductTopBar_With_BackButton() {
    ProductTopBar(
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = TextFieldValue(
            text = "검색 중",
        ),
        enabled = true,
        showBackButton = true,
        needFocusTextField = false,
        onBackButtonPressed = { },
        onCancelButtonPressed = { },
        onTouchTextField = { },
        onValueChanged = { },
        onDoneSearch = { },
        onClickTextClear = { }
    )
}

/**
 * Disabled bar with the back icon hidden, which shows the 15dp start padding on the search bar
 * instead.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductTopBar_Without_BackButton() {
    ProductTopBar(
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = TextFieldValue(
            text = "검색 결과",
        ),
        enabled = false,
        showBackButton = false,
        needFocusTextField = false,
        onBackButtonPressed = { },
        onCancelButtonPressed = { },
        onTouchTextField = { },
        onValueChanged = { },
        onDoneSearch = { },
        onClickTextClear = { }
    )
}

/**
 * Empty keyword with no textPlaceHolder argument, so the default string resource is passed to the
 * search bar.
 */
@Preview(showBackground = true)
@Composable
fun Preview_ProductTopBar_PlaceHolder() {
    ProductTopBar(
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = TextFieldValue(
            text = "",
        ),
        enabled = true,
        showBackButton = false,
        needFocusTextField = false,
        onBackButtonPressed = { },
        onCancelButtonPressed = { },
        onTouchTextField = { },
        onValueChanged = { },
        onDoneSearch = { },
        onClickTextClear = { }
    )
}

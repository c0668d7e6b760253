/*
 * Renders a single-line search field with a rounded gray background, a search icon, a placeholder
 * and a clear button. CommonSearchBar handles focus and the keyboard, and hands the current text
 * to SearchBarInnerTextField, which draws the decoration around the inner text field. The caller
 * owns the text: each edit, the cursor move on forced focus and the clear tap all go back through
 * callbacks, and the field shows whatever searchKeyword is passed next. A window-insets listener
 * on the host view clears focus when the soft keyboard hides, and it is removed when the
 * composable leaves the composition. Two previews show the empty state and the filled state.
 */
package com.navercorp.android.selective.common.ui.composeview.customview

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_400
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography

/**
 * focusRequester is declared nullable, but it is dereferenced with !! both in the focus effect and
 * in the field modifier, so callers must leave the default or pass a non-null requester.
 */
@Composable
fun CommonSearchBar(
    modifier: Modifier,
    interactionSource: MutableInteractionSource,
    focusRequester: FocusRequester? = remember { FocusRequester() },
    searchKeyword: TextFieldValue,
    enabled: Boolean = true,
    needFocusTextField: Boolean,
    @StringRes textPlaceHolder: Int = R.string.common_search_placeholder,
    onTouchTextField: () -> Unit,
    onValueChanged: (TextFieldValue) -> Unit,
    onDoneSearch: (String) -> Unit,
    onClickTextClear: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val softwareKeyBoard = LocalSoftwareKeyboardController.current

    // Tracks whether the field or a child holds focus, and decides whether the tap overlay in the
    // decoration box is active.
    var isFocused by remember { mutableStateOf(false) }
    // A plain alias of searchKeyword, rebuilt on every recomposition, so an edit appears only
    // after the caller passes back the value it received in onValueChanged.
    var textState = searchKeyword
    val view = LocalView.current
    // Remembers the last IME visibility the insets listener saw, so that a change from visible to
    // hidden can be detected.
    var isKeyboardVisible by remember { mutableStateOf(false) }
    // Restarts whenever needFocusTextField changes, and installs the insets listener again each
    // time, replacing whatever listener the view had.
    LaunchedEffect(key1 = needFocusTextField) {
        if(needFocusTextField) {
            focusRequester!!.requestFocus()
            // Puts the cursor at the end of the text, for example "abc" gives TextRange(3), a
            // collapsed selection after the last character. The change goes through onValueChanged
            // because the caller owns the value.
            onValueChanged(textState.copy(selection = TextRange(searchKeyword.text.length)))
        }
        // Clears focus once the soft keyboard has been hidden
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val isKeyboardNowVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            // Only a change from visible to hidden clears focus. If the keyboard was shown (true)
            // and the next insets report it hidden (false), focus is cleared, isFocused becomes
            // false and the tap overlay returns; two hidden reports in a row do nothing.
            if (isKeyboardVisible && !isKeyboardNowVisible) {
                focusManager.clearFocus()
            }
            isKeyboardVisible = isKeyboardNowVisible
            // Returns the insets unchanged, so they are not consumed and other handling still sees
            // them.
            insets
        }
    }
    // Keyed on the view. When the composable leaves the composition, or the view changes, the
    // listener is removed, so it stops calling this composition's focus manager and state.
    DisposableEffect(view) {
        onDispose {
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
        }
    }

    // Remembered so that the same lambda instance is reused across recompositions; it writes
    // isFocused through the delegated state.
    val onFocusChanged = remember {
        { focusState: FocusState ->
            isFocused = focusState.hasFocus
        }
    }

    // The Done IME action clears focus, hides the keyboard and then reports the text, while the
    // decoration box stacks the visual row under a full-size tap overlay.
    BasicTextField(
        modifier = modifier
            .onFocusChanged(onFocusChanged)
            .focusRequester(focusRequester!!),
        value = textState,
        onValueChange = { onValueChanged(it) },
        enabled = enabled,
        textStyle = ShoppingLiveTypography.body1.copy(
            fontSize = dpToSp(15),
            letterSpacing = (-0.3).sp,
        ),
        singleLine = true,
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = {
            focusManager.clearFocus()
            softwareKeyBoard?.hide()
            if(!textState.text.isBlank()) {
                // A blank query such as "   " skips the search, but focus has still been cleared
                // and the keyboard hidden above.
                onDoneSearch(textState.text)
            }
        }),
        decorationBox = { innerTextField ->
            SearchBarInnerTextField(
                interactionSource = interactionSource,
                textState = textState.text,
                textPlaceHolder = textPlaceHolder,
                innerTextField = innerTextField,
                onClickTextClear = { onClickTextClear() }
            )
            // While unfocused, a transparent overlay reports taps on the field
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(
                        end = 35.dp,
                    )
                    .background(Color.Transparent)
                    .then(
                        if(!isFocused) {
                            // The overlay is active only while the field is unfocused, and it
                            // routes taps on the field area to onTouchTextField. Its 35dp end
                            // padding leaves the clear-button area uncovered, so that button still
                            // gets its own taps.
                            Modifier.pointerInput(Unit) {
                                detectTapGestures(onTap = {
                                    onTouchTextField()
                                })
                            }
                        } else {
                            // Once the field is focused, the plain Modifier drops the gesture
                            // detector, so taps reach the text field for cursor placement.
                            Modifier
                        }
                    )
            )
        },
    )
}

/**
 * Empty query, so the placeholder shows and the clear button is hidden; needFocusTextField is
 * false, so no focus is requested.
 */
@Preview
@Composable
fun Preview_ProductSearchBar() {
    val query = remember {
        TextFieldValue("")
    }
    CommonSearchBar(
        modifier = Modifier
            .height(38.dp)
            .fillMaxWidth()
            .padding(
                start = 15.dp,
            ),
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = query,
        enabled = true,
        needFocusTextField = false,
        onTouchTextField = {

        },
        onValueChanged = {

        },
        onDoneSearch = {

        },
        onClickTextClear = {

        }
    )
}

/**
 * Non-empty query, so the clear button shows and the placeholder is hidden. The callbacks are
 * empty, so typing in the preview never changes the shown text.
 */
@Preview
@Composable
fun Preview_ProductSearchBar_With_Text() {
    val query = remember {
        TextFieldValue("할인 상품")
    }
    CommonSearchBar(
        modifier = Modifier
            .height(38.dp)
            .fillMaxWidth()
            .padding(
                start = 15.dp,
            ),
        interactionSource = remember { MutableInteractionSource() },
        searchKeyword = query,
        enabled = true,
        needFocusTextField = false,
        onTouchTextField = {

        },
        onValueChanged = {

        },
        onDoneSearch = {

        },
        onClickTextClear = {

        }
    )
}

/**
 * Draws the field's decoration. Whether textState is null or empty decides between the placeholder
 * and the clear button, so exactly one of them is shown for any value.
 */
@Composable
fun SearchBarInnerTextField(
    interactionSource: MutableInteractionSource,
    textState: String?,
    @StringRes textPlaceHolder: Int = R.string.common_search_placeholder,
    innerTextField: @Composable () -> Unit,
    onClickTextClear: () -> Unit,
) {
    // A Box, so that the placeholder Text can be drawn over the Row in the same bounds.
    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = Grayscale_400,
                    shape = RoundedCornerShape(
                        size = 4.dp,
                    )
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A search icon inset 10dp from the start edge, with no content description.
            Image(
                modifier = Modifier
                    .padding(
                        start = 10.dp,
                    )
                    .wrapContentSize(),
                painter = painterResource(
                    id = R.drawable.icon_product_search,
                ),
                contentDescription = null
            )
            // A 7dp gap between the icon and the editable text.
            Spacer(
                modifier = Modifier
                    .width(7.dp),
            )
            innerTextField()
            // The weighted Spacer takes all the remaining width and pushes the clear button to the
            // end edge of the row.
            if(textState.isNullOrEmpty().not()) {
                Spacer(
                    modifier = Modifier
                        .weight(1F)
                        .fillMaxWidth()
                )
                // indication = null gives no ripple on tap; presses are recorded on the
                // interactionSource the caller passed in.
                Image(
                    modifier = Modifier
                        .width(32.dp)
                        .height(34.dp)
                        .wrapContentSize()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            onClickTextClear()
                        },
                    painter = painterResource(
                        id = R.drawable.btn_search_product_delete,
                    ),
                    contentDescription = null
                )
            }
        }
        // Drawn after the Row, so it sits on top of it, aligned CenterStart with a 32dp start
        // inset and the same 15 size and -0.3 letter spacing as the typed text.
        if(textState.isNullOrEmpty()) {
            Text(
                text = stringResource(textPlaceHolder),
                modifier = Modifier
                    .padding(
                        start = 32.dp,
                        bottom = 1.dp,
                    )
                    .align(alignment = Alignment.CenterStart)
                    .wrapContentSize(),
                style = ShoppingLiveTextStyle.copy(
                    color = Grayscale_700,
                    fontSize = dpToSp(15),
                    letterSpacing = (-0.3).sp
                )
            )
        }
    }
}

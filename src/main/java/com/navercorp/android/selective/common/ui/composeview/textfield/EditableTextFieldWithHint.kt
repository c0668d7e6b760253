/*
 * Renders a single-line text field with a Done keyboard action and overlays a caller-supplied hint
 * while the text is empty. The text is held in local state, and every edit is forwarded to the
 * caller.
 */
package com.navercorp.android.selective.common.ui.composeview.textfield

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.sp

import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveEditableTextStyle

@Composable
fun EditableTextFieldWithHint(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit,
    hint: @Composable () -> Unit
) {
    // Seeded from value on first composition only. After that, edits come from the field itself
    // and are reported through onValueChange.
    var textState by remember { mutableStateOf(value) }

    // The lambda reads textState when it is called, so each recomposition checks again: typing "a"
    // hides the hint, and deleting back to "" shows it.
    val isHint = remember { { textState.isEmpty() } }

    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        BasicTextField(
            value = textState,
            onValueChange = {
                textState = it
                onValueChange(textState)
            },
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            textStyle = ShoppingLiveEditableTextStyle.copy(
                fontSize = dpToSp(15),
                letterSpacing = (-0.3).sp,
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { onDone() }
            ),
            maxLines = 1,
            cursorBrush = SolidColor(LocalContentColor.current)
        )
        // Drawn after the field inside the centered Box, so the hint sits over the empty field.
        if (isHint()) {
            hint()
        }
    }
}

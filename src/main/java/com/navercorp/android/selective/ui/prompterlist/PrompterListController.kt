/*
 * Renders a full-screen prompter list whose content depends on a PrompterListState. The ViewModel
 * overload collects that state and passes it, with finish and item-click callbacks, to the
 * stateless overload. The stateless overload draws status-bar padding and a header with tooltip
 * and close buttons, then a loading, empty, error or list view. A remembered flag controls the
 * tooltip: the header's tooltip button toggles it, and tapping the tooltip clears it. Tooltip,
 * close and row clicks each send a CyneMex.requestClick event before their callback runs.
 */
package com.navercorp.android.selective.ui.prompterlist

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.ui.composeview.customview.CenterAlignHeader
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_400
import com.navercorp.android.selective.common.ui.theme.Grayscale_500
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.Grayscale_700
import com.navercorp.android.selective.common.ui.theme.Grayscale_800
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography
import com.navercorp.android.selective.data.model.prompter.PrompterItem
import com.navercorp.android.selective.nmodel.ace.AceEvent

/**
 * Stateful entry point: collectAsState subscribes to the ViewModel's uiState while in composition,
 * and each new emission recomposes the stateless overload with the latest value.
 */
@Composable
fun PrompterListController(
    viewModel: PrompterListViewModel
) {
    // Method references bind to this ViewModel instance, so the stateless overload takes plain
    // lambdas and can be previewed without a ViewModel.
    PrompterListController(
        uiState = viewModel.uiState.collectAsState().value,
        onFinish = viewModel::finish,
        onItemClicked = viewModel::onItemClicked
    )
}

/**
 * All content below the header is chosen from uiState alone, so callers control what appears only
 * through the state they pass.
 */
@Composable
fun PrompterListController(
    uiState: PrompterListState,
    onFinish: () -> Unit,
    onItemClicked: (PrompterItem) -> Unit,
) {
    // A Box stacks its children, so the tooltip drawn last overlays the Column instead of pushing
    // the header and list down.
    Box(
        modifier = Modifier.fillMaxSize().wrapContentSize(),
    ) {
        // Kept across recompositions but not saved across configuration changes, so the tooltip
        // starts hidden whenever this composable enters composition.
        val isTooltipVisible = remember { mutableStateOf(false) }

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            PaddingAsStatusBar()

            // A second tooltip press hides an open tooltip because the flag is toggled. The close
            // handler logs its event before onFinish, so the click is recorded even if finishing
            // tears the screen down.
            CenterAlignHeader(
                title = stringResource(id = R.string.bridge_all_live_prompter_list_title),
                enableTooltipBtn = true,
                onTooltipBtnPressed = {
                    CyneMex.requestClick(AceEvent.PROMPTER_LIST_TOOLTIP)
                    isTooltipVisible.value = !isTooltipVisible.value
                },
                onRightBtnPressed = {
                    CyneMex.requestClick(AceEvent.PROMPTER_LIST_CLOSE)
                    onFinish()
                },
                rightBtnResourceId = R.drawable.ic_icon_close,
                enableRightBtn = true
            )

            // Only the Prompters branch draws ListHeader, so loading, empty and error screens show
            // no column headings.
            when (uiState) {
                is PrompterListState.LoadingState -> LoadingView()
                is PrompterListState.EmptyState -> EmptyView()
                is PrompterListState.ErrorState -> ErrorView()
                is PrompterListState.Prompters -> {
                    // Captured once per composition; the row lambdas index into this same list, so
                    // a click passes the PrompterItem shown at that position.
                    val items = uiState.prompters
                    ListHeader()
                    LazyColumn {
                        // No key is given, so rows are identified by position; if the list
                        // reorders, each row's remembered interaction source stays with its index
                        // rather than its item.
                        items(count = items.size) { index ->
                            PrompterItemView(
                                isWaiting = items[index].isWaiting,
                                title = items[index].title,
                                onItemClicked = {
                                    CyneMex.requestClick(AceEvent.PROMPTER_LIST_VIEW)
                                    onItemClicked(items[index])
                                }
                            )
                        }
                    }
                }
            }
        }

        // Visibility is passed in rather than wrapping the call in an if, so TooltipView's
        // remembered interaction source persists while the tooltip is hidden.
        TooltipView(onCloseBtnPressed = {
            isTooltipVisible.value = false
        }, isTooltipVisible.value)
    }
}

/**
 * One 52dp row holds a waiting label or a prompter icon, the title cut to one line, and a trailing
 * arrow, with a divider beneath it.
 */
@Composable
fun PrompterItemView(
    isWaiting: Boolean,
    title: String,
    onItemClicked: () -> Unit,
) {
    // Paired with indication = null, so tapping a row triggers the click without a ripple or press
    // highlight.
    val rememberMutableInteractionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .height(52.dp)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .clickable(
                interactionSource = rememberMutableInteractionSource,
                indication = null,
                onClick = { onItemClicked() }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Same 20dp padding plus 20dp spacer as ListHeader, so the status slot lines up under the
        // status heading.
        Spacer(
            modifier = Modifier.size(20.dp))
        // Waiting rows show a text label in the status slot; other rows show the 33x20dp prompter
        // icon with 3dp rounded corners.
        if (isWaiting) {
            Text(
                modifier = Modifier.wrapContentSize().padding(bottom = 1.dp),
                text = stringResource(R.string.bridge_all_live_prompter_list_waiting),
                style = ShoppingLiveTypography.body1.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.22).sp
                ),
                textAlign = TextAlign.Start
            )
        } else {
            Image(
                painter = painterResource(id = R.drawable.icon_live_title_prompter),
                contentDescription = null,
                modifier = Modifier
                    .height(20.dp)
                    .width(33.dp)
                    .align(Alignment.CenterVertically)
                    .clip(shape = RoundedCornerShape(3.dp))
            )
        }
        // The gap after the status slot depends on which branch drew it: 24dp after the waiting
        // text, 19dp after the icon.
        Spacer(modifier = Modifier.size(if (isWaiting) 24.dp else 19.dp))
        // 중간정렬
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The enclosing Row takes weight(1f), so it gets whatever width the fixed pieces leave
            // and a long title ellipsizes instead of pushing the arrow out.
            Text(
                modifier = Modifier.wrapContentSize().padding(bottom = 1.dp),
                text = title,
                style = ShoppingLiveTypography.body1.copy(
                    color = Grayscale_1000,
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.22).sp
                ),
                textAlign = TextAlign.Start,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // 오른쪽 화살표
        Image(
            modifier = Modifier
                .height(50.dp)
                .align(Alignment.CenterVertically)
                .padding(start = 8.dp, end = 10.dp),
            painter = painterResource(id = R.drawable.ic_bt_arrow),
            contentDescription = null
        )
    }

    // Inset by the same 20dp as the row, so the divider spans only the row's content width.
    Divider(modifier = Modifier.height(1.dp).fillMaxWidth().padding(horizontal = 20.dp), color = Grayscale_500)
}

/**
 * Column headings for the status slot and the title area, framed above and below by dividers.
 */
@Composable
fun ListHeader() {
    Spacer(modifier = Modifier.size(15.dp))
    Divider(modifier = Modifier.height(1.dp).fillMaxWidth().padding(horizontal = 20.dp), color = Grayscale_600)
    // background comes after padding in the chain, so the gray fill covers only the inset area and
    // leaves the 20dp margins uncolored.
    Row(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .background(color = Grayscale_400),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.size(20.dp))

        Text(
            modifier = Modifier.wrapContentSize().padding(bottom = 1.dp),
            text = stringResource(id = R.string.bridge_all_live_prompter_list_status),
            style = ShoppingLiveTypography.body1.copy(
                color = Grayscale_800,
                fontSize = dpToSp(14),
                letterSpacing = (-0.22).sp
            ),
            textAlign = TextAlign.Center,
        )
        // Fixed 28dp gap before the title heading; it does not follow the per-branch gap used in
        // the rows.
        Spacer(modifier = Modifier.size(28.dp))
        Text(
            modifier = Modifier.wrapContentSize().padding(bottom = 1.dp),
            text = stringResource(id = R.string.bridge_all_live_prompter_list_live_title),
            style = ShoppingLiveTypography.body1.copy(
                color = Grayscale_800,
                fontSize = dpToSp(14),
                letterSpacing = (-0.22).sp
            ),
            textAlign = TextAlign.Center,
        )
    }
    Divider(modifier = Modifier.height(1.dp).fillMaxWidth().padding(horizontal = 20.dp), color = Grayscale_600)
}


/**
 * An empty Box that fills the screen, so nothing but the header is visible while loading.
 */
@Composable
fun LoadingView() {
    Box(
        modifier = Modifier.fillMaxSize().wrapContentSize()
    ) {
    }
}

/**
 * Centers a main message and a smaller sub message, lifted slightly above the exact center.
 */
@Composable
fun EmptyView() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .wrapContentSize()
            .padding(bottom = LocalDensity.current.run { WindowInsets.statusBars.getTop(this).toDp() } / 2)
    ) {
        Column(
            modifier = Modifier.wrapContentSize()
        ) {
            Text(
                modifier = Modifier.wrapContentSize().align(Alignment.CenterHorizontally),
                text = stringResource(id = R.string.bridge_all_live_prompter_list_empty),
                style = ShoppingLiveTypography.body1.copy(
                    color = Grayscale_800,
                    fontSize = dpToSp(16),
                    letterSpacing = (-0.2).sp
                ),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.size(15.dp))
            // The 51dp bottom padding on the last text enlarges the centered block downward,
            // lifting the visible text further up.
            Text(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(bottom = 51.dp),
                text = stringResource(id = R.string.bridge_all_live_prompter_list_empty_sub),
                style = ShoppingLiveTypography.body1.copy(
                    color = Grayscale_700,
                    fontSize = dpToSp(13),
                    letterSpacing = (-0.4).sp,
                    lineHeight = 18.sp
                ),
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Shows one generic error string centered on screen; no retry action is offered.
 */
@Composable
fun ErrorView() {
    Box(
        modifier = Modifier.fillMaxSize().wrapContentSize()
    ) {
        Text(
            modifier = Modifier.wrapContentSize(),
            text = stringResource(id = R.string.unknown_error),
            textAlign = TextAlign.Center,
            style = ShoppingLiveTypography.body1.copy(
                color = Grayscale_800,
                fontSize = dpToSp(16),
                letterSpacing = (-0.22).sp
            )
        )
    }
}

/**
 * Draws nothing when isVisible is false. The interaction source is remembered before that check,
 * so it survives hide and show cycles.
 */
@Composable
fun TooltipView(onCloseBtnPressed: () -> Unit, isVisible: Boolean) {
    val interactionSource = remember { MutableInteractionSource() }
    if (isVisible) {
        // Fixed 20dp and 73dp offsets place the bubble from the outer Box's top-left, not from the
        // tooltip button, so they must change if the header layout moves.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .padding(start = 20.dp, top = 73.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The whole bubble is one click target with no ripple: tapping anywhere, close icon
            // included, calls onCloseBtnPressed. The background is 95% opaque, so content beneath
            // shows faintly.
            Box(
                modifier = Modifier
                    .background(Grayscale_100.copy(alpha = 0.95f))
                    .wrapContentSize()
                    .border(width = 1.dp, color = Grayscale_600)
                    .clickable(interactionSource = interactionSource, indication = null, onClick = onCloseBtnPressed)
            ) {
                Row(
                    modifier = Modifier.wrapContentSize()
                ) {
                    // The text is fixed at 240dp wide, so the bubble's width is that plus the
                    // close icon and its padding.
                    Text(
                        modifier = Modifier
                            .width(240.dp)
                            .wrapContentSize()
                            .padding(start = 18.dp, top = 17.dp, bottom = 18.dp),
                        text = stringResource(id = R.string.prompter_list_tooltip_msg),
                        textAlign = TextAlign.Start,
                        style = ShoppingLiveTypography.body1.copy(
                            color = Grayscale_800,
                            fontSize = dpToSp(13),
                            letterSpacing = (-0.5).sp,
                            lineHeight = 18.sp
                        )
                    )

                    Image(
                        modifier = Modifier
                            .wrapContentSize()
                            .align(Alignment.Top)
                            .padding(start = 22.dp, top = 14.dp, end = 14.dp),
                        painter = painterResource(R.drawable.ic_closed),
                        contentDescription = null
                    )
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun Preview_PrompterListController() {
    // Sample list with one waiting item and two non-waiting items, so both status-slot branches
    // appear in the preview.
    PrompterListController(PrompterListState.Prompters(listOf(
        PrompterItem(1L, "프롬프터 타이틀1", true, ""),
        PrompterItem(2L, "프롬프터 타이틀2", false, ""),
        PrompterItem(3L, "프롬프터 타이틀3", false, "")
    )), {}, {})
}

@Composable
@Preview(showBackground = true)
fun Preview_PrompterListController_empty() {
    // Previews the empty state; ListHeader is absent because only the Prompters branch draws it.
    PrompterListController(PrompterListState.EmptyState, {}, {})
}

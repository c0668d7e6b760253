/*
 * Builds the onboarding login screen in Compose. It shows a six-page swipeable tutorial image
 * pager with a dot indicator, a caption read from LiveData, a pill that opens the shopping-live
 * home, and a red bottom bar with two login texts. Each tap reports an AceEvent through
 * CyneMex.requestClick and then calls the matching callback parameter. Page changes go from the
 * pager state through a LaunchedEffect, which logs the swipe direction and passes the new index to
 * onChangedPaged. The caller can then update the LiveData it passed in as currentPageString. An
 * optional top-right text shows currentFlavor and calls onClickFlavorDialog when tapped.
 */
package com.navercorp.android.selective.ui.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.model.NonNullMutableLiveData
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_900
import com.navercorp.android.selective.common.ui.theme.Grayscale_Dark_000
import com.navercorp.android.selective.common.ui.theme.Red_100
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTextStyle
import com.navercorp.android.selective.nmodel.ace.AceEvent

/**
 * Holds no login logic of its own: every action is handed to a callback parameter. topSpacing is
 * added to a 10dp offset for the flavor text, and showFlavorSwitch decides whether that text is
 * composed at all.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun LoginScreen(
    onChangedPaged: (Int) -> Unit,
    onClickNaverLogin: () -> Unit,
    onClickSmartStoreLogin: () -> Unit,
    onClickFlavorDialog: () -> Unit,
    onClickShowShoppingLiveHome: () -> Unit,
    currentFlavor: State<String>,
    currentPageString: LiveData<String>,
    topSpacing: Int,
    showFlavorSwitch: Boolean,
) {
    // One interaction source is shared by the shopping-live pill and both login texts. Each of
    // them sets indication = null, so no ripple or press effect is drawn for any of them.
    val interactionSource = remember { MutableInteractionSource() }
    val pagerState = rememberPagerState()
    // Starts at 0, the pager's default first page. On first composition the guard below sees equal
    // pages, so no swipe event is logged, but onChangedPaged(0) is still called.
    var currentPage by remember { mutableStateOf(0) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Grayscale_100)
    ) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {

            // This spacer and the one below the shopping-live pill both have weight 1f, so they
            // split the leftover height equally and keep the middle block centered above the
            // bottom bar.
            Spacer(modifier = Modifier
                .weight(1f)
                .fillMaxSize())

            Box(
                modifier = Modifier
                    .wrapContentSize()
            ) {
                // matchParentSize makes this image take the Box's size, and that size is set by
                // the pager. The gradation therefore acts as a backdrop exactly as large as the
                // tutorial image.
                Image(
                    painter = painterResource(id = R.drawable.tutorial_gradation),
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize(),
                    contentScale = ContentScale.FillHeight
                )

                // count must stay in step with the when below. Pages 0 to 4 each get their own
                // image and every other index, here only page 5, falls to tutorial_img_06. Raising
                // count without new branches would repeat image 06.
                HorizontalPager(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    count = 6,
                    state = pagerState,
                ) { page ->
                    Image(
                        painter = painterResource(id = when (page) {
                            0 -> R.drawable.tutorial_img_01
                            1 -> R.drawable.tutorial_img_02
                            2 -> R.drawable.tutorial_img_03
                            3 -> R.drawable.tutorial_img_04
                            4 -> R.drawable.tutorial_img_05
                            else -> R.drawable.tutorial_img_06
                        }),
                        contentDescription = null,
                        modifier = Modifier
                            .wrapContentSize(),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // currentPage is the last page seen here, pagerState.currentPage the pager's current page
            LaunchedEffect(pagerState.currentPage) {
                // The key and the stored page are equal only on the first run, so this skips
                // logging when nothing was swiped.
                if (currentPage != pagerState.currentPage) {
                    // The direction comes from comparing indices: going from page 2 to 3 logs
                    // NEXT, and going from 3 to 1 logs PREV. A jump of several pages still logs a
                    // single event.
                    CyneMex.requestClick(if (pagerState.currentPage > currentPage)
                        AceEvent.ONBOARDING_ONB_NEXT else AceEvent.ONBOARDING_ONB_PREV
                    )

                    // Stored after logging so that the next change is compared against this page
                    // rather than the previous one.
                    currentPage = pagerState.currentPage
                }
                // This runs when the screen first shows and each time the pager's current page
                // changes.
                onChangedPaged(pagerState.currentPage)
            }

            // Reads the same pagerState as the pager, so the active dot follows swipes without any
            // extra state.
            HorizontalPagerIndicator(
                pagerState = pagerState,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 25.dp),
                activeColor = Red_100,
                inactiveColor = Grayscale_Dark_000.copy(alpha = 0.1f),
                indicatorWidth = 6.dp,
                indicatorHeight = 6.dp,
                spacing = 5.dp,
            )
            
            // The caption does not depend on the page index here. It changes only when the caller
            // pushes a new value into currentPageString.
            LoginTutorialText(currentPageString)
            Spacer(modifier = Modifier.height(13.dp))

            Box(
                modifier = Modifier
                    .wrapContentSize()
                    .align(Alignment.CenterHorizontally)
            ) {
                // FillBounds stretches the shadow to the Box, whose size comes from the Row below.
                // That Row's padding (10, 7, 10, 10 dp) leaves room for the shadow to show around
                // the pill, with the most room at the bottom.
                Image(
                    painter = painterResource(id = R.drawable.tutorial_button_shadow),
                    contentDescription = null,
                    modifier = Modifier
                        .matchParentSize(),
                    contentScale = ContentScale.FillBounds
                )

                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(start = 10.dp, top = 7.dp, end = 10.dp, bottom = 10.dp)
                ) {
                    // background comes before padding, so the white rounded pill covers the
                    // 20dp/7.5dp padding. clickable comes after padding, so taps register only on
                    // the icon and text area inside it.
                    Row(
                        modifier = Modifier
                            .wrapContentSize()
                            .background(color = Grayscale_100, shape = RoundedCornerShape(100.dp))
                            .padding(start = 20.dp, top = 7.5.dp, end = 20.dp, bottom = 7.5.dp)
                            .clickable(
                                indication = null,
                                interactionSource = interactionSource
                            ) {
                                // The event is logged before the navigation callback runs. Both
                                // login texts keep this same order.
                                CyneMex.requestClick(AceEvent.ONBOARDING_ONB_SL_HOME)
                                onClickShowShoppingLiveHome()
                            },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        Image(
                            painter = painterResource(id = R.drawable.ic_shopping_live),
                            modifier = Modifier
                                .wrapContentSize(),
                            contentDescription = null,
                            contentScale = ContentScale.Fit
                        )

                        Text(
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(start = 5.dp, end = 5.dp),
                            text = stringResource(R.string.show_shopping_live_home),
                            style = ShoppingLiveTextStyle.copy(
                                color = Grayscale_900,
                                fontSize = dpToSp(14),
                                letterSpacing = (-0.3).sp
                            )
                        )

                        Image(
                            painter = painterResource(id = R.drawable.ic_btn_more),
                            modifier = Modifier
                                .wrapContentSize(),
                            contentDescription = null
                        )
                    }
                }
            }

            Spacer(modifier = Modifier
                .weight(1f)
                .fillMaxSize())

            // A fixed 54dp bar. Four equal-weight spacers are placed around the two texts and the
            // divider, so the leftover width is split into four equal gaps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(54.dp)
                    .background(color = Red_100)
            ) {
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize())

                // clickable wraps only the text bounds, so only the label itself responds, not the
                // empty part of its half of the bar.
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable(
                            indication = null,
                            interactionSource = interactionSource
                        ) {
                            CyneMex.requestClick(AceEvent.ONBOARDING_ONB_NAVER_LOGIN)
                            onClickNaverLogin() }
                        .align(Alignment.CenterVertically),
                    text = stringResource(R.string.naver_login),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100,
                        fontSize = dpToSp(15),
                        fontWeight = FontWeight.Bold
                    )
                )
                
                Spacer(modifier = Modifier
                            .weight(1f)
                            .fillMaxSize())
                // The divider sits between the second and third spacers. It lands at the exact
                // center only when both login texts have the same width.
                Divider(
                    color = Grayscale_100.copy(alpha = 0.5f),
                    modifier = Modifier
                        .height(14.dp)
                        .width(1.dp)
                        .align(Alignment.CenterVertically))
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize())
                
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .clickable(
                            indication = null,
                            interactionSource = interactionSource
                        ) {
                            CyneMex.requestClick(AceEvent.ONBOARDING_ONB_STORE_LOGIN)
                            onClickSmartStoreLogin() }
                        .align(Alignment.CenterVertically),
                    text = stringResource(R.string.smart_store_center_login),
                    style = ShoppingLiveTextStyle.copy(
                        color = Grayscale_100,
                        fontSize = dpToSp(15),
                        fontWeight = FontWeight.Bold
                    )
                )
                
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxSize())
            }
        }
        
        // Composed after the Column inside the Box, so it draws on top of the tutorial content.
        // clickable comes before padding, so the whole padded area is tappable and shows the
        // default ripple. For example, topSpacing 28 gives a 38dp top padding that also responds
        // to taps.
        if (showFlavorSwitch) {
            Text(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable( onClick = { onClickFlavorDialog() })
                    .padding(top = (topSpacing + 10).dp, end = 30.dp),
                text = getCurrentFlavor(currentFlavor),
                style = ShoppingLiveTextStyle.copy(
                    fontSize = dpToSp(11),
                ),
            )
        }
    }
}

/**
 * Reading state.value during composition subscribes LoginScreen to currentFlavor, so the flavor
 * text recomposes whenever that state changes.
 */
private fun getCurrentFlavor(state: State<String>) = state.value

/**
 * observeAsState("") shows an empty caption until the LiveData has a value. It follows the
 * LiveData only while the composition's lifecycle owner is active.
 */
@Composable
fun LoginTutorialText(
    currentPageString: LiveData<String>
) {

    Text(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 15.dp),
        text = getTutorialText(currentPageString.observeAsState("")),
        style = ShoppingLiveTextStyle.copy(
            color = Grayscale_900,
            fontSize = dpToSp(20),
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.1).sp,
            textAlign = TextAlign.Center,
            lineHeight = dpToSp(30)
        )
    )
}

/**
 * Same as getCurrentFlavor: reading value here ties recomposition of LoginTutorialText to the
 * observed caption state.
 */
private fun getTutorialText(state: State<String>) = state.value

@Preview(showBackground = true)
@Composable
fun Preview_Login() {
    // The preview passes no-op lambdas, so taps do nothing in it. It passes showFlavorSwitch =
    // true, so the flavor text appears, and topSpacing = 28 places it 38dp from the top.
    LoginScreen(
        onChangedPaged = {},
        onClickNaverLogin = {},
        onClickSmartStoreLogin = {},
        onClickFlavorDialog = {},
        onClickShowShoppingLiveHome = {},
        currentFlavor = remember { mutableStateOf("v4.7.0.1, code 248, DEV server\n서버를 변경하려면 여기를 누르세요.")},
        currentPageString = NonNullMutableLiveData(stringResource(R.string.tutorial_message_01)),
        topSpacing = 28,
        showFlavorSwitch = true
    )

}

/*
 * Builds an about screen in Jetpack Compose inside a fragment. onCreateView wraps the content in
 * the app theme and a grayscale surface, and AboutViewController lays out the header, app icon,
 * title, version name, license button and a hidden version code. The only state is the openDialog
 * flag held in AboutViewController. A long press on the icon sets it, and it flows down as
 * showBuildTime so that VersionCode shows its text. Screen views and the back and license clicks
 * are reported through CyneMex with AceSite and AceEvent values, and the license button moves on
 * through the navigation graph to the legal screen.
 */
package com.navercorp.android.selective.ui.setting.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.UiComposable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.fragment.compose.content
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.vibrate
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.composeview.NoRippleInteractionSource
import com.navercorp.android.selective.common.ui.composeview.customview.HeaderWithBackBtn
import com.navercorp.android.selective.common.ui.composeview.customview.PaddingAsStatusBar
import com.navercorp.android.selective.common.ui.theme.Grayscale_100
import com.navercorp.android.selective.common.ui.theme.Grayscale_1000
import com.navercorp.android.selective.common.ui.theme.Grayscale_600
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.nmodel.ace.AceEvent
import com.navercorp.android.selective.nmodel.ace.AceSite

/**
 * Hosts the about screen; its view is built entirely by Compose content rather than inflated from
 * a layout.
 */
class AboutFragment : BaseFragment() {
    companion object {
        const val TAG = "AboutFragment"

        fun newInstance(): AboutFragment = AboutFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView = content {
        // The app-info view event is reported from inside the composable content, so it is sent
        // when the content is composed, before the theme and surface are emitted.
        CyneMex.requestView(AceSite.APP_INFO)
        MaterialTheme {
            Surface(
                color = Grayscale_100,
            ) {
                AboutViewController()
            }
        }
    }

    @Composable
    @UiComposable
    private fun AboutViewController() {
        // Stacks a status bar spacer, the header, and then a box that takes the remaining space to
        // centre the main column.
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // Set by a long press on the app icon; reveals the version code
            var openDialog by remember {
                mutableStateOf(false)
            }

            PaddingAsStatusBar()

            // The back action logs its click event first and then hands off to the host activity's
            // back handling; if the fragment has no activity, only the event is sent.
            HeaderWithBackBtn(
                onBackPressed = {
                    CyneMex.requestClick(AceEvent.APP_INFO_APP_BACK)
                    activity?.onBackPressed()
                },
                title = stringResource(id = R.string.settings_about)
            )

            // The box fills what is left below the header, so the inner column, sized to its
            // content, is centred in that space rather than in the whole screen.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxSize(),
            ) {
                Column(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .wrapContentSize()
                ) {
                    // pointerInput is keyed on Unit, so the detector is set up once and not
                    // restarted on recomposition, while writing openDialog through the delegated
                    // state still triggers recomposition. A long press vibrates and sets the flag,
                    // and no shown code resets it. Because the flag is held with remember rather
                    // than saved state, it returns to false when the composition is recreated. The
                    // gesture sits on the outer node, which is then sized to 90 by 90 dp and
                    // clipped to 21 dp corners.
                    AppIcon(
                        modifier = Modifier
                            .pointerInput(Unit) {
                                detectTapGestures(
                                    onLongPress = {
                                        vibrate()
                                        openDialog = true
                                    }
                                )
                            }
                            .align(Alignment.CenterHorizontally)
                            .size(90.dp, 90.dp)
                            .clip(RoundedCornerShape(21.dp))
                    )

                    AppTitle(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .wrapContentSize()
                            .padding(top = 17.dp),
                    )
                    VersionName(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .wrapContentSize()
                            .padding(top = 6.dp),
                    )

                    // Height is applied before padding, so the 26 dp top padding falls inside the
                    // 60 dp height, leaving 34 dp for the button body.
                    LicenseButton(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(124.dp)
                            .height(60.dp)
                            .padding(top = 26.dp)
                    )

                    VersionCode(
                        modifier = Modifier
                            .height(100.dp)
                            .align(Alignment.CenterHorizontally),
                        showBuildTime = openDialog
                    )
                }
            }
        }
    }

    @Composable
    @UiComposable
    private fun AppIcon(modifier: Modifier) {
        Image(
            painter = painterResource(id = R.drawable.ic_about_app_icon),
            modifier = modifier,
            contentDescription = null
        )
    }

    @Composable
    @UiComposable
    private fun AppTitle(modifier: Modifier) {
        Text(
            text = stringResource(id = com.navercorp.android.selective.R.string.settings_about_app),
            modifier = modifier,
            color = Color.Black,
            fontSize = dpToSp(17),
            fontWeight = FontWeight.Bold,
            letterSpacing = (-0.02).em,
            textAlign = TextAlign.Center,
        )
    }

    @Composable
    @UiComposable
    private fun VersionName(modifier: Modifier) {
        // The text is the localized label from Fragment.getString with the fixed version 6.0.0
        // appended after a space; for a label of "Version" it reads "Version 6.0.0".
        Text(
            text = "${getString(R.string.settings_current_ver)} 6.0.0",
            modifier = modifier,
            color = Grayscale_1000,
            fontSize = dpToSp(12),
            fontWeight = FontWeight.Normal,
            letterSpacing = (-0.02).em,
            textAlign = TextAlign.Center,
        )
    }

    @Composable
    @UiComposable
    private fun LicenseButton(modifier: Modifier) {

        // A new interaction source is created on each composition of this function and passed to
        // Button in place of its default one.
        val interactionSource = NoRippleInteractionSource()

        // On click the event is logged first, then the navigation action to the legal screen is
        // taken through the fragment's NavController; findNavController throws if the fragment is
        // not hosted by a navigation controller.
        Button(
            onClick = {
                CyneMex.requestClick(AceEvent.APP_INFO_APP_O_SOURCE)
                findNavController()
                    .navigate(AboutFragmentDirections.actionToLegalFragment())
            },
            modifier = modifier,
            border = BorderStroke(1.dp, Grayscale_600),
            interactionSource = interactionSource,
            shape = RoundedCornerShape(5.dp),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = Grayscale_100),
        ) {
            // The label sets its own black color, so it does not use the content color given in
            // the button colors.
            Text(
                text = stringResource(id = com.navercorp.android.selective.R.string.settings_about_oss_license),
                color = Color.Black,
                style = TextStyle(
                    fontSize = dpToSp(17),
                    fontWeight = FontWeight.W400,
                    fontStyle = FontStyle.Normal,
                    letterSpacing = (-0.02).em,
                    textAlign = TextAlign.Center
                )
            )
        }
    }

    @Composable
    @UiComposable
    private fun VersionCode(
        modifier: Modifier,
        showBuildTime: Boolean
    ) {
        // The version_code resource is a format string, filled here with the literal "291" as its
        // single argument.
        val versionCode = getString(
            com.navercorp.android.selective.R.string.version_code, "291"
        )
        // The box keeps the caller's 100 dp height whether or not the text is shown, so revealing
        // the version code does not resize the centred column or move the items above it.
        Box(
            modifier = modifier,
        ) {
            // The text is emitted only after a long press on the icon has set the flag; until then
            // the box is empty space.
            if (showBuildTime) {
                Text(
                    text = versionCode,
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(top = 37.dp),
                    color = Grayscale_1000,
                    fontSize = dpToSp(12),
                    fontWeight = FontWeight.Bold,
                    letterSpacing = (-0.02).em,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

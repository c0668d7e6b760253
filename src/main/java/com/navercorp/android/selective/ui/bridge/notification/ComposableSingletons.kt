/*
 * Supplies two fixed composable lambdas: a loading indicator and a refresh label. The loading
 * lambda loads the Lottie composition from the asset loading.json and plays it for Int.MAX_VALUE
 * iterations, centred and sized to its content. The label lambda runs in RowScope, so it fits a
 * Row-based content slot. It shows a localized string in body1 typography with a 14 size converted
 * by dpToSp, -0.03em letter spacing and centred text.
 */
package com.navercorp.android.selective.ui.bridge.notification

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.em
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.ui.theme.dpToSp
import com.navercorp.android.selective.common.ui.theme.ShoppingLiveTypography

/**
 * Because these lambdas are vals of an object, each one is created once and every read returns
 * that same instance. The composition stays null until the asset has loaded, so the animation
 * draws nothing at first.
 */
internal object `ComposableSingletons$NotificationScreenKt` {
  // Endlessly looping loading animation
  val loadingAnimation: @Composable () -> Unit = {
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("loading.json"))
    LottieAnimation(
      composition = composition,
      modifier = Modifier.wrapContentWidth().wrapContentHeight(),
      iterations = Int.MAX_VALUE,
      alignment = Alignment.Center
    )
  }

  // Label of the refresh button
  val refreshButtonLabel: @Composable RowScope.() -> Unit = {
      Text(
          text = stringResource(R.string.notification_refresh),
          modifier = Modifier.wrapContentSize(),
          style = ShoppingLiveTypography.body1.copy(
              fontSize = dpToSp(14),
              letterSpacing = (-0.03).em,
              textAlign = TextAlign.Center
          )
      )
  }
}

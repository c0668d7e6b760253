/*
 * Holds the shared text styles for this UI. Every style uses the pretendard font, Medium or Bold
 * weight, a grayscale color and kept font padding. No style sets a fontSize, and only h6 and the
 * guide style set a lineHeight, so callers must supply sizes, for example with dpToSp. Typography
 * slots not passed here keep the Material defaults.
 */
package com.navercorp.android.selective.common.ui.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

// Set of Material typography styles to start with
val ShoppingLiveTypography = Typography(
  h6 = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
    lineHeight = 33.sp,
        color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),
  subtitle1 = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Bold,
        color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),
  subtitle2 = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
        color = Grayscale_800,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),
  body1 = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
        color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),
  caption = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
        color = Grayscale_700,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),

  button = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
        color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
    ),
)

/**
 * Has the same values as body1, so plain text matches the theme even where MaterialTheme
 * typography is not read.
 */
val ShoppingLiveTextStyle = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
    color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
)

/**
 * Currently equal in value to ShoppingLiveTextStyle. A change here affects only editable text that
 * uses this name.
 */
val ShoppingLiveEditableTextStyle = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
    color = Grayscale_1000,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
)

/**
 * Differs from the editable style only in its color, Grayscale_700, which is the same color
 * caption uses.
 */
val ShoppingLiveEditableHintTextStyle = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
    color = Grayscale_700,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
)

/**
 * The em letter spacing scales with the font size, so at 14sp each gap tightens by 14 × 0.22 ≈
 * 3.08sp.
 */
val ShoppingLiveGuideTextStyle = TextStyle(
    fontFamily = pretendard,
    fontWeight = FontWeight.Medium,
    lineHeight = 20.sp,
    letterSpacing = (-0.22).em,
    color = Grayscale_700,
    platformStyle = PlatformTextStyle(includeFontPadding = true)
)

/**
 * Reads LocalDensity, so it can only be called during composition. The result is dp divided by
 * fontScale: 16 gives 16.sp at fontScale 1.0 and about 12.3.sp at 1.3, so the text keeps its
 * physical size whatever the user's font scale.
 */
@Composable
fun dpToSp(dp: Int) = with(LocalDensity.current) { dp.dp.toSp() }

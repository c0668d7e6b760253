/*
 * Groups the Pretendard font resources into one Compose FontFamily, so text given a weight draws
 * with the matching file.
 */
@file:JvmName("FontKt")

package com.navercorp.android.selective.common.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import com.navercorp.android.selective.common.R

/**
 * Only four upright weights are listed, and other requested weights resolve to the nearest listed
 * face.
 */
val pretendard = FontFamily(
    Font(R.font.pretendard_regular, FontWeight.Normal, FontStyle.Normal),
    Font(R.font.pretendard_bold, FontWeight.Bold, FontStyle.Normal),
    Font(R.font.pretendard_semi_bold, FontWeight.SemiBold, FontStyle.Normal),
    Font(R.font.pretendard_medium, FontWeight.Medium, FontStyle.Normal),
)

/*
 * Defines the color palette as top-level Compose Color constants, each built from a 0xAARRGGBB
 * value whose high byte sets opacity. Runs of numbered steps form gray, dark gray, red and
 * secondary hue scales, followed by dim overlays and single-purpose named colors.
 */
@file:JvmName("ColorKt")

package com.navercorp.android.selective.common.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * In this light gray scale a higher number is darker: 1000 is near-black and 100 is opaque white.
 */
val Grayscale_1000 = Color(0xFF1E1E23)
val Grayscale_900 = Color(0xFF303038)
val Grayscale_800 = Color(0xFF767678)
val Grayscale_700 = Color(0xFF929294)
val Grayscale_600 = Color(0xFFE6E6EA)
val Grayscale_500 = Color(0xFFEFEFF0)
val Grayscale_400 = Color(0xFFF4F4F4)
val Grayscale_300 = Color(0xFFF7F7F7)
val Grayscale_200 = Color(0xFFF8F8F8)
val Grayscale_100 = Color(0xFFFFFFFF)

/**
 * The dark set reverses the upper steps, with 1000 near white and 000 opaque black.
 */
val Grayscale_Dark_1000 = Color(0xFFF0F0F2)
val Grayscale_Dark_900 = Color(0xFFDADDE0)
val Grayscale_Dark_800 = Color(0xFFA5A5A7)
val Grayscale_Dark_700 = Color(0xFF919192)
val Grayscale_Dark_600 = Color(0xFF545457)
val Grayscale_Dark_500 = Color(0xFF464649)
val Grayscale_Dark_400 = Color(0xFF48484B)
val Grayscale_Dark_300 = Color(0xFF3E3E41)
val Grayscale_Dark_200 = Color(0xFF222225)
val Grayscale_Dark_100 = Color(0xFF39393C)
val Grayscale_Dark_000 = Color(0xFF000000)
/**
 * Alpha byte 0x26 is 38 of 255, about 15 percent, over pure black. The literal fits an Int, so the
 * Color(Int) overload reads it, still as ARGB.
 */
val Grayscale_Dark_000_Alpha_15 = Color(0x26000000)

/**
 * In each hue scale 500 is the palest step and 100 the strongest, opposite to the gray scale.
 */
val Red_500 = Color(0xFFFFF5F5)
val Red_400 = Color(0xFFFFE7E6)
val Red_300 = Color(0xFFFED4D2)
val Red_200 = Color(0xFFFD4F39)
val Red_100 = Color(0xFFF4361E)

val Secondary_Orange_500 = Color(0xFFFFF780)
val Secondary_Orange_400 = Color(0xFFFFE45C)
val Secondary_Orange_300 = Color(0xFFFFC247)
val Secondary_Orange_250 = Color(0xFFFFC077)
val Secondary_Orange_200 = Color(0xFFFF9C1A)
val Secondary_Orange_100 = Color(0xFFFA7D00)

val Secondary_Green_500 = Color(0xFFB3FFBA)
val Secondary_Green_400 = Color(0xFF8EED97)
val Secondary_Green_300 = Color(0xFF72DB7B)
val Secondary_Green_200 = Color(0xFF4FC65B)
val Secondary_Green_100 = Color(0xFF42B34E)

val Secondary_Turquoise_500 = Color(0xFF99FFFF)
val Secondary_Turquoise_400 = Color(0xFF7CE8F2)
val Secondary_Turquoise_300 = Color(0xFF65D2E0)
val Secondary_Turquoise_200 = Color(0xFF4DB8D0)
val Secondary_Turquoise_100 = Color(0xFF3AA4BB)

val Secondary_Pink_500 = Color(0xFFFFC7DA)
val Secondary_Pink_400 = Color(0xFFFFA8CB)
val Secondary_Pink_300 = Color(0xFFFF85BE)
val Secondary_Pink_200 = Color(0xFFFF5DB5)
val Secondary_Pink_100 = Color(0xFFFA42A5)

val Secondary_Purple_500 = Color(0xFFE9D6FF)
val Secondary_Purple_400 = Color(0xFFD7B8FF)
val Secondary_Purple_300 = Color(0xFFBD8AFF)
val Secondary_Purple_200 = Color(0xFFA45DFF)
val Secondary_Purple_100 = Color(0xFF923DFF)

val Secondary_Blue_500 = Color(0xFFC7DAFF)
val Secondary_Blue_400 = Color(0xFFA1BEF7)
val Secondary_Blue_300 = Color(0xFF6896F2)
val Secondary_Blue_200 = Color(0xFF3D78ED)
val Secondary_Blue_100 = Color(0xFF1C5EE3)

val Secondary_Purple_Blue_500 = Color(0xFFE0E0FC)
val Secondary_Purple_Blue_400 = Color(0xFFC1C1F9)
val Secondary_Purple_Blue_300 = Color(0xFFA3A1F6)
val Secondary_Purple_Blue_200 = Color(0xFF817FFF)
val Secondary_Purple_Blue_100 = Color(0xFF6563F0)

val Secondary_Lounge_One = Color(0xFF01AC40)
val Secondary_Lounge_Two = Color(0xFF22BF5C)
val Secondary_Zzim = Color(0xFFFE424A)

/**
 * These are translucent black overlays: 0x66 is 102 of 255, or 40 percent alpha, and 0x4D is 77 of
 * 255, about 30 percent.
 */
val Dim_400 = Color(0x66000000)
val Dim_300 = Color(0x4D000000)

val Semantic_Negative = Color(0xFFC90906)
/**
 * This has the same value as Secondary_Blue_200 but is a separate literal, so editing one leaves
 * the other unchanged.
 */
val Semantic_info = Color(0xFF3D78ED)

val Naver_Green = Color(0xFF03C75A)
val Npay_Green_BG = Color(0xFF00DE5A)
val Npay_Badge = Color(0xFF00C05A)

val Clip_Modal_BG = Color(0xFF212124)
val Clip_Text = Color(0xFF424242)
val Clip_Line = Color(0xFFF4F3F6)

/**
 * Alpha 0x80 is 128 of 255, about 50 percent. The next constant reuses Grayscale_1000's RGB with
 * alpha 0x33, which is 51 of 255, or 20 percent.
 */
val Grayscale_88878D_opacity_50 = Color(0x8088878D)
val Grayscale_1000_opacity_20 = Color(0x331E1E23)

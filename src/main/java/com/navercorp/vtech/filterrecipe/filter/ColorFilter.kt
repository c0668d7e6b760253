/*
 * Base for two-input color filters whose second input is an image loaded from a URI.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.source.UriImageSource

abstract class ColorFilter(input: Image, colorImageUri: Uri, alpha: Float = 1.0f)
    : TwoInputFilter(input, UriImageSource(colorImageUri, false)) {

    /**
     * Out-of-range alpha is clamped, not rejected: 1.5 becomes 1.
     */
    val alpha: Float = alpha.coerceIn(0f, 1f)
}

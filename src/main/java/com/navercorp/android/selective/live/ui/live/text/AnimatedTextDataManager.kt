/*
 * Holds one mutable AnimatedTextData, starting from a default instance.
 */
package com.navercorp.android.selective.live.ui.live.text

import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

class AnimatedTextDataManager {
    var textData: AnimatedTextData = AnimatedTextData()
}

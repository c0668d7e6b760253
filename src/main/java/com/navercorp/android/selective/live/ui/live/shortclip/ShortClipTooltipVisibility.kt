/*
 * When invoked, shows binding.layoutTooltipRepresentProductImage and hides it again three seconds
 * later.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueGone
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.live.databinding.FragmentShortClipDetailBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShortClipTooltipVisibility(
    private val binding: FragmentShortClipDetailBinding,
    private val controller: ShortClipDetailViewController,
) : (Unit) -> Unit {

    override fun invoke(p1: Unit) {
        binding.layoutTooltipRepresentProductImage.setVisibilityTrueVisible(true)
        // Runs in the fragment's lifecycleScope, so if the fragment is destroyed during the delay,
        // the hide step is cancelled.
        controller.fragment.lifecycleScope.launch {
            // Each call starts its own timer, so a repeat call does not push back an earlier hide.
            delay(3000L)
            binding.layoutTooltipRepresentProductImage.setVisibilityTrueGone(true)
        }

    }

}

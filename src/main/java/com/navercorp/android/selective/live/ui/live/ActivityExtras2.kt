package com.navercorp.android.selective.live.ui.live

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Activity defaults are used only when no producer was given, and requireActivity throws if the
 * fragment is detached.
 */
class ActivityExtras2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    // Prefers the producer's extras, falling back to the activity's defaults
    override operator fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}

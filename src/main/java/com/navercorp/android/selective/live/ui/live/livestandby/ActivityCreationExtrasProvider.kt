/*
 * Supplies CreationExtras for an activity-scoped ViewModel: the producer's result if a producer
 * was given, otherwise the host activity's default extras.
 */
package com.navercorp.android.selective.live.ui.live.livestandby

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment) : () -> CreationExtras {
    override fun invoke() : CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}

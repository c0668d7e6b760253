/*
 * Inflates FragmentPushSchemeBinding without attaching it to the container and returns its root as
 * the whole view. It holds no binding reference and has no other state.
 */
package com.navercorp.android.selective.ui.push

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.databinding.FragmentPushSchemeBinding

class PushSchemeFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentPushSchemeBinding.inflate(inflater, container, false).run { root }
}

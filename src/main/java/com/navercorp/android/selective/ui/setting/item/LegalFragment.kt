/*
 * Displays the open source license text, read from a bundled asset file into a text view, on a
 * screen whose back button logs a click event and then goes back. The binding is created in
 * onCreateView and filled by setupViews right after. It is then cleared in onDestroyView, so
 * setupViews only has an effect while a view exists.
 */
package com.navercorp.android.selective.ui.setting.item

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.addPaddingTopAsStatusBarHeight
import com.navercorp.android.selective.common.tools.utils.AssetsUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.databinding.FragmentSettingLegalBinding
import com.navercorp.android.selective.nmodel.ace.AceEvent

class LegalFragment : BaseFragment() {

    private var binding: FragmentSettingLegalBinding? = null

    /**
     * When the binding is null, this returns null and does nothing.
     */
    private fun setupViews() = binding?.run {
        backImage.setOnClickListener {
            CyneMex.requestClick(AceEvent.LICENSE_APP_O_SOURCE_BACK)
            activity?.onBackPressed()
        }
        legalText.text = AssetsUtils.getStringFromFile(
            activity,
            LICENSE_FILE_NAME
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentSettingLegalBinding.inflate(inflater, container, false).apply {
            // The root gets top padding equal to the status bar height so its content starts below
            // the bar.
            this.root.addPaddingTopAsStatusBarHeight()
        }

        setupViews()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the destroyed view hierarchy from being held while the
        // fragment instance lives on.
        binding = null
    }

    companion object {
        const val TAG = "LegalFragment"
        private const val LICENSE_FILE_NAME = "License_NAVER_Selective_Android.txt"

        fun newInstance() = LegalFragment()
    }
}

/*
 * Shows the channel name setting screen as Compose content and turns view model events into
 * navigation or dialogs. onCreateView hosts ChannelNameSettingController inside a themed white
 * Surface and passes it the fragment's view model. onViewCreated then subscribes to that view
 * model's finish and error events, tied to the view lifecycle.
 */
package com.navercorp.android.selective.ui.initchannelname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.showOneButtonDialog
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChannelNameSettingFragment : ChannelNameSettingFragmentBase() {

    companion object {
        private const val TAG = "ChannelNameSettingFragment"
    }

    /**
     * The view model is scoped to this fragment, so the Compose controller and the observers share
     * the same instance.
     */
    private val viewModel: ChannelNameSettingViewModel by viewModels()

    private fun navigateToBridge() {
        Logger.d(TAG, "navigateToBridge")
        this.findNavController()
            .navigate(ChannelNameSettingDirections.toBridgeFragment())
    }

    private fun observeUi() {
        // Every emission of finishEvent navigates, whatever value it carries.
        viewModel.finishEvent.observe(viewLifecycleOwner) {
            navigateToBridge()
        }

        // A null or empty message is replaced with the generic retry string, so the dialog never
        // shows blank text.
        viewModel.showErrorDialog.observeNonNull(viewLifecycleOwner) { errorMessage ->
            val message = if (errorMessage.isNullOrEmpty()) {
                ResourceUtils.getString(R.string.error_app_service_retry)
            } else {
                errorMessage
            }
            showOneButtonDialog(message)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                MaterialTheme {
                    Surface(
                        color = Color.White,
                    ) {
                        ChannelNameSettingController(viewModel)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered here because viewLifecycleOwner exists only after onCreateView
        // returns. Observing against it removes them when the view is destroyed.
        observeUi()
    }

}

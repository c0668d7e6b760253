/*
 * Hosts the Compose prompter list inside a fragment and turns one-shot view model events into
 * navigation, dialogs and toasts. The screen renders PrompterListController with the fragment's
 * view model, while onViewCreated requests the prompter fetch and then subscribes to four event
 * flows. Collection pauses whenever the lifecycle falls below STARTED and restarts when it
 * returns.
 */
package com.navercorp.android.selective.ui.prompterlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.utils.ToastUtils
import com.navercorp.android.selective.common.ui.base.BaseFragment
import com.navercorp.android.selective.common.ui.theme.MaterialTheme
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import kotlinx.coroutines.launch

class PrompterListFragment : BaseFragment() {

    companion object {
        const val TAG = "PrompterListFragment"
        fun createFragment() = PrompterListFragment()
    }

    /**
     * Scoped to this fragment and built through ViewModelFactory, so the Compose tree and the
     * event collectors share one instance.
     */
    private val viewModel by viewModels<PrompterListViewModel> {
        ViewModelFactory.getInstance()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = content {
        MaterialTheme {
            Surface {
                PrompterListController(viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so returning from the web view refetches the list.
        viewModel.fetchPrompters()
        observeUi()
    }

    private fun openUrl(url: String) {
        // The URL travels as a navigation argument to the web view destination.
        val action = PrompterListFragmentDirections.toWebViewFragment(url = url)
        findNavController().navigate(action)
    }

    private fun observeUi() {
        lifecycleScope.launch {
            // Each flow gets its own child coroutine because collect suspends indefinitely; one
            // collector would block the others.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.finishEvents.collect {
                        // Finishing goes through the activity's back handling, not a direct
                        // navigation pop.
                        requireActivity().onBackPressed()
                    }
                }
                launch {
                    viewModel.openUrlEvents.collect {
                        openUrl(it)
                    }
                }
                launch {
                    viewModel.refreshedEvents.collect {
                        LiveOneButtonDialog(
                            messageRes = R.string.prompter_list_ongoing_msg,
                            cancelable = true,
                        ).show(requireActivity())
                    }
                }
                launch {
                    viewModel.failedEvents.collect {
                        // The failure payload is ignored; every failure shows the same retry-later
                        // toast.
                        ToastUtils.show(R.string.temporary_error_retry_later)
                    }
                }
            }
        }
    }

}

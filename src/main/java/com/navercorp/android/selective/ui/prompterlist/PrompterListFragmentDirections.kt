/*
 * Builds the navigation action from the prompter list to the web view screen, packing a URL and a
 * destroy-event flag as arguments.
 */
package com.navercorp.android.selective.ui.prompterlist

import android.os.Bundle
import androidx.navigation.NavDirections
import com.navercorp.android.selective.R

class PrompterListFragmentDirections private constructor() {
    private data class ActionPrompterListFragmentToWebViewFragment(
        val url: String,
        val needDestroyEvent: Boolean = false
    ) : NavDirections {
        override val actionId = R.id.action_prompterListFragment_to_webViewFragment

        /**
         * Builds a new Bundle on every read, keyed by the argument names url and needDestroyEvent.
         */
        override val arguments: Bundle
            get() {
                return Bundle().apply {
                    putString("url", url)
                    putBoolean("needDestroyEvent", needDestroyEvent)
                }
            }
    }

    companion object {
        fun toWebViewFragment(
            url: String,
            needDestroyEvent: Boolean = false
        ): NavDirections {
            return ActionPrompterListFragmentToWebViewFragment(url, needDestroyEvent)
        }
    }
}

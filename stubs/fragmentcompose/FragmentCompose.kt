// Stand-in for androidx.fragment:fragment-compose (not served at any probed 1.8.x version, see the census probes):
// Fragment.content, as the fragments that show a Compose screen call it from onCreateView.
package androidx.fragment.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/**
 * A ComposeView showing [content], disposed with the fragment's view.
 */
fun Fragment.content(content: @Composable () -> Unit): ComposeView {
    return ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent(content)
    }
}

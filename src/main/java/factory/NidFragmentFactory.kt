package factory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView

/**
 * Makes the login sheets of the modal activity (also when the activity is recreated).
 */
class NidFragmentFactory : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
        NidLoginModalView::class.java.name -> NidLoginModalView()
        NidSimpleLoginModalView::class.java.name -> NidSimpleLoginModalView()
        else -> super.instantiate(classLoader, className)
    }
}

/*
 * Handles a tap on the header's new-account button in the simple-login modal: it logs a click
 * event, then moves the modal to the LOGIN view if another simple-login account may be added, or
 * otherwise shows a toast that the account limit is reached.
 */
package com.navercorp.nid.login.ui.modal

import android.view.View

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.R
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.widget.NidModalHeaderView
import com.navercorp.nid.nclicks.NidNClicks

class NidSimpleLoginNewAccountListener internal constructor(
    private val view: NidSimpleLoginModalView
) : NidModalHeaderView.OnHeaderClickListener {

    override fun onClick(v: View) {
        NidNClicks.send("modalsso.newaccount")
        if (NidAccountManager.isAbleAddingSimpleLoginAccount(view.requireContext())) {
            view.activityViewModel.onTransaction(NidModalViewType.LOGIN)
            return
        }

        val message = view.binding.root.context
            .getString(R.string.toast_simple_account_max)
        view.customToast.show(message)
    }
}

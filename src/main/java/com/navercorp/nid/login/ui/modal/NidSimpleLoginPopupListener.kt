/*
 * Carries out the choices of the logout popup in the simple-login modal. Every choice logs click
 * events; the delete choices then remove tokens through the view model, passing the device's
 * unique ID, and log out only while a session is active, while onLogout logs out without deleting
 * any token.
 */
package com.navercorp.nid.login.ui.modal

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.ui.viewmodel.NidSimpleLoginModalViewModel
import com.navercorp.nid.nclicks.NidNClicks

import popup.LogoutPopup

class NidSimpleLoginPopupListener internal constructor(
    private val view: NidSimpleLoginModalView
) : LogoutPopup.Callback {

    override fun onCancel() {
        NidNClicks.send("modalsso.logoutpopcnl")
    }

    override fun onDeleteAll() {
        NidNClicks.send("modalsso.popacclistdel")
        NidNClicks.send("modalsso.logoutpopconfirm")

        // A null account list counts as empty, so no token is deleted and only the login check
        // below runs.
        val ids = NidAccountManager.getAccountList() ?: emptyList()

        for (id in ids) {
            view.simpleLoginViewModel.deleteToken(id, DeviceUtil.getUniqueDeviceId(view.context))
        }

        // Logout is skipped when no session exists, so deleting tokens alone does not trigger it.
        if (NidLoginManager.isLoggedIn()) {
            view.simpleLoginViewModel.logout(
                broadcastSender = view.broadcastSender
            )
        }
    }

    override fun onDeleteCurrentId() {
        NidNClicks.send("modalsso.popacclistdel")
        NidNClicks.send("modalsso.logoutpopconfirm")

        // With no current full ID, nothing is deleted and no logout happens, though the click
        // events were already sent.
        val currentId = NidLoginManager.getNaverFullId() ?: return

        view.simpleLoginViewModel.deleteToken(
            currentId,
            DeviceUtil.getUniqueDeviceId(view.context)
        )

        if (NidLoginManager.isLoggedIn()) {
            view.simpleLoginViewModel.logout(
                broadcastSender = view.broadcastSender
            )
        }
    }

    override fun onLogout() {
        NidNClicks.send("modalsso.popsignout")
        NidNClicks.send("modalsso.logoutpopconfirm")

        view.simpleLoginViewModel.logout(
            broadcastSender = view.broadcastSender
        )
    }
}

/*
 * Receives an authority check result and either runs the wrapped action or deletes backup data and
 * posts a one-button dialog. That dialog's confirm callback finishes the activity. Success always
 * runs the action, and NoAuthority still runs it while the view model reports an edit in progress.
 */
package com.navercorp.android.selective.live.ui.live.shortclip

import com.navercorp.android.selective.live.model.live.authority.AuthorityInfo

internal class CheckShortClipAuthorityHandler(
    private val action: () -> Unit,
    private val viewModel: ShortClipDetailViewModel,
) : (AuthorityInfo) -> Unit {

    override fun invoke(info: AuthorityInfo) {
        // Any other AuthorityInfo subtype falls to the empty else branch and does nothing.
        when(info) {
            is AuthorityInfo.Success-> {
                action()
            }
            is AuthorityInfo.NoAuthority -> {
                // An edit already in progress may go on without authority
                if (viewModel.isModifying()) {
                    action()
                    // Returning here skips the backup deletion and the dialog below.
                    return
                }
                // Backup data is deleted before the dialog is posted, so it is already gone even
                // if the dialog is never confirmed.
                viewModel.deleteBackUpData()
                viewModel._showOneBtnDialog.value = DialogInfo(
                    message = info.message,
                    confirmAction = CloseOnNoAuthority(viewModel),
                )
            }
            is AuthorityInfo.Logout -> {
                viewModel.deleteBackUpData()
                viewModel._showOneBtnDialog.value = DialogInfo(
                    message = info.message,
                    confirmAction = CloseOnLogout(viewModel),
                )
            }
            is AuthorityInfo.Error -> {
                viewModel.deleteBackUpData()
                viewModel._showOneBtnDialog.value = DialogInfo(
                    message = info.message,
                    confirmAction = CloseOnError(viewModel),
                )
            }
            else -> {}
        }
    }
}

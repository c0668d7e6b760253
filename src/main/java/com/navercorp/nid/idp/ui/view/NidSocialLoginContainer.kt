/*
 * Shows one horizontal login button for each social provider the factory returns, and starts that
 * provider's login when a button is clicked. The host must hand in an ActivityResultLauncher per
 * provider through the setters. This view only launches the provider's Intent; the launcher's
 * owner handles the result. On each click, the account-limit check runs first, then the optional
 * terms popup, then the provider's login call.
 */
package com.navercorp.nid.idp.ui.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.login.NaverLoginSdk
import com.navercorp.nid.login.R
import com.navercorp.nid.login.popup.CountdownDialog

import databinding.NidSocialLoginContainerBinding

import provider.IDProviderFactory

/**
 * attrs is non-null, so the view is meant to be created from a layout; the context must be an
 * AppCompatActivity for getActivity to work.
 */
class NidSocialLoginContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this container.
     */
    private val binding = NidSocialLoginContainerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Launchers stay null until the host calls a setter; a click before then builds the Intent but
     * launches nothing.
     */
    private var facebookLauncher: ActivityResultLauncher<Intent>? = null
    private var lineLauncher: ActivityResultLauncher<Intent>? = null
    private var googleLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * A provider the factory does not return is skipped, and its button keeps its layout defaults.
     */
    init {
        bindGoogleButton()
        bindLineButton()
        bindFacebookButton()
    }

    private fun bindFacebookButton() {
        // A null provider ends binding here, so this button gets no icon, title or click listener.
        val facebook = IDProviderFactory().facebookProvider() ?: return
        val button = binding.nidLoginVSocialComponentFacebook

        // Fills the shared title template with the provider's display name, so one string resource
        // serves all three buttons.
        button.setIcon(facebook.idpInfo().iconResourceIdForHorizontalButton)
        button.setTitle(
            String.format(binding.root.context.getString(R.string.social_login_horizontal_button_title), facebook.idpInfo().name)
        )

        button.setClickListener {
            // When no more simple-login accounts can be added, a countdown dialog is shown and
            // login does not start.
            if (NidAccountManager.isAbleAddingSimpleLoginAccount(button.context).not()) {
                CountdownDialog(button.context).show()
                return@setClickListener
            }

            // With the terms popup enabled, login starts only from the agree button; cancel just
            // closes the dialog.
            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
                AlertDialog.Builder(button.context).setMessage(R.string.social_login_terms_popup_message)
                    .setPositiveButton(R.string.social_login_terms_popup_agree
                    ) { _, _ ->
                        val intent = facebook.login(getActivity())
                        // Launches only when both the provider returned an Intent and a launcher
                        // has been set; otherwise the click has no further effect.
                        intent?.let { facebookLauncher?.launch(it) }
                    }
                    .setNegativeButton(R.string.social_login_terms_popup_cancel
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                val intent = facebook.login(getActivity())
                intent?.let { facebookLauncher?.launch(it) }
            }
        }
    }

    private fun bindGoogleButton() {
        // Same flow as the Facebook button: provider check, account-limit gate, optional terms
        // popup, then launch.
        val google = IDProviderFactory().googleProvider() ?: return
        val button = binding.nidLoginVSocialComponentGoogle

        button.setIcon(google.idpInfo().iconResourceIdForHorizontalButton)
        button.setTitle(
            String.format(binding.root.context.getString(R.string.social_login_horizontal_button_title), google.idpInfo().name)
        )

        button.setClickListener {
            if (NidAccountManager.isAbleAddingSimpleLoginAccount(button.context).not()) {
                CountdownDialog(button.context).show()
                return@setClickListener
            }

            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
                AlertDialog.Builder(button.context).setMessage(R.string.social_login_terms_popup_message)
                    .setPositiveButton(R.string.social_login_terms_popup_agree
                    ) { _, _ ->
                        val intent = google.login(getActivity())
                        intent?.let { googleLauncher?.launch(it) }
                    }
                    .setNegativeButton(R.string.social_login_terms_popup_cancel
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                val intent = google.login(getActivity())
                intent?.let { googleLauncher?.launch(it) }
            }
        }
    }

    private fun bindLineButton() {
        // Same flow as the other buttons, but using the LINE provider and lineLauncher.
        val line = IDProviderFactory().lineProvider() ?: return
        val button = binding.nidLoginVSocialComponentLine

        button.setIcon(line.idpInfo().iconResourceIdForHorizontalButton)
        button.setTitle(String.format(binding.root.context.getString(R.string.social_login_horizontal_button_title), line.idpInfo().name))

        button.setClickListener {
            if (NidAccountManager.isAbleAddingSimpleLoginAccount(button.context).not()) {
                CountdownDialog(button.context).show()
                return@setClickListener
            }

            if (NaverLoginSdk.isEnableSocialLoginTermsPopup) {
                AlertDialog.Builder(button.context).setMessage(R.string.social_login_terms_popup_message)
                    .setPositiveButton(R.string.social_login_terms_popup_agree
                    ) { _, _ ->
                        val intent = line.login(getActivity())
                        intent?.let { lineLauncher?.launch(it) }
                    }
                    .setNegativeButton(R.string.social_login_terms_popup_cancel
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                val intent = line.login(getActivity())
                intent?.let { lineLauncher?.launch(it) }
            }
        }
    }

    /**
     * An unchecked cast, so a context that is not an AppCompatActivity, such as a wrapped context,
     * throws ClassCastException when a button is clicked.
     */
    private fun getActivity(): AppCompatActivity {
        return context as AppCompatActivity
    }

    /**
     * Each setter replaces any earlier launcher, so the last one set receives the next launch.
     */
    fun setFacebookLauncher(launcher: ActivityResultLauncher<Intent>) {
        facebookLauncher = launcher
    }

    fun setGoogleLauncher(launcher: ActivityResultLauncher<Intent>) {
        googleLauncher = launcher
    }

    fun setLineLauncher(launcher: ActivityResultLauncher<Intent>) {
        lineLauncher = launcher
    }
}

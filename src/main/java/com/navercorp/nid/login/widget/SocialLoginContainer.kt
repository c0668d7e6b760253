/*
 * A container that fills itself with a social-login button for each identity provider that has
 * both provider info and an initialized flag, in the order Facebook, LINE, Google. Each button's
 * tap first asks the account manager whether another simple-login account may be added. It then
 * either passes the tap to the provider's own click listener or shows a countdown dialog instead.
 */
package com.navercorp.nid.login.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.login.binding.LinearContainerBinding
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.idp.IDPLoginLayout
import com.navercorp.nid.idp.NidIDPInjector
import com.navercorp.nid.login.popup.CountdownDialog

class SocialLoginContainer : LinearLayout {

    /**
     * A val set in both constructors, always before addIdpButtons runs, because the buttons are
     * added into its contentLayout.
     */
    private val binding: LinearContainerBinding

    constructor(context: Context) : super(context) {
        binding = LinearContainerBinding.inflate(LayoutInflater.from(context), this, true)
        addIdpButtons(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        binding = LinearContainerBinding.inflate(LayoutInflater.from(context), this, true)
        addIdpButtons(context)
    }

    // Adds a login button for each identity provider that is set up and initialized
    private fun addIdpButtons(context: Context) {

        // A provider is skipped when its info is null or its initialized flag is false, so the
        // container may end up with zero to three buttons.
        NidIDPInjector.facebookIdpInfo?.let { facebookIdpInfo ->
            if (NidIDPInjector.facebookInitialized) {
                IDPLoginLayout(context, facebookIdpInfo).also { facebookIdpLayout ->
                    facebookIdpLayout.setIconOnClickListener { view: View? ->
                        if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                            facebookIdpInfo.clickListener.onClick(view)
                        } else {
                            CountdownDialog(context).show()
                        }
                    }
                    // Buttons go into the inflated content layout, not directly into this
                    // LinearLayout, so their arrangement follows that layout.
                    binding.contentLayout.addView(facebookIdpLayout)
                }
            }
        }

        // Same gating and tap rule as Facebook, placed after it when both are present.
        NidIDPInjector.lineIdpInfo?.let { lineIDPInfo ->
            if (NidIDPInjector.lineInitialized) {
                IDPLoginLayout(context, lineIDPInfo).also { LineIDPLayout ->
                    LineIDPLayout.setIconOnClickListener { view: View? ->
                        if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                            lineIDPInfo.clickListener.onClick(view)
                        } else {
                            CountdownDialog(context).show()
                        }
                    }
                    binding.contentLayout.addView(LineIDPLayout)
                }
            }
        }

        // Google is added last, so it appears after any Facebook or LINE button.
        NidIDPInjector.googleIdpInfo?.let { googleNIDPInfo ->
            if (NidIDPInjector.googleInitialized) {
                IDPLoginLayout(context, googleNIDPInfo).also { googleIdpLayout ->
                    googleIdpLayout.setIconOnClickListener { view: View? ->
                        if (NidAccountManager.isAbleAddingSimpleLoginAccount(context)) {
                            googleNIDPInfo.clickListener.onClick(view)
                        } else {
                            CountdownDialog(context).show()
                        }
                    }
                    binding.contentLayout.addView(googleIdpLayout)
                }
            }
        }
    }

}

/*
 * Connects the app to LiveSdkConfigs: the identity properties read LoginManager and
 * FirebaseInstanceId on every access, and the consent hooks show dialogs and return the user's
 * choice as a Flow<Boolean>. Each private dialog method wraps a CustomAlertDialog in a
 * callbackFlow whose DialogAction sends one value from onDismiss. The public hooks take that value
 * with first() and pass it on through their own callbackFlow. The clause hook first fetches
 * agreement state from LiveSdkManager to choose between the clause dialog and the precaution
 * dialog, while the short-clip hook shows its precaution dialog unless skipped.
 */
package com.navercorp.android.selective.moduleconnection.live

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.annotation.SuppressLint
import com.google.firebase.iid.FirebaseInstanceId
import com.navercorp.android.selective.BaseApplication
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.ace.CyneMex
import com.navercorp.android.selective.common.tools.extension.changeSelectedState
import com.navercorp.android.selective.common.tools.extension.makeUnderLineClickableSpan
import com.navercorp.android.selective.common.tools.utils.AssetsUtils
import com.navercorp.android.selective.common.ui.dialog.CustomAlertDialog
import com.navercorp.android.selective.common.ui.listener.SingleClickListener
import com.navercorp.android.selective.common.ui.webview.CommonWebViewFragment
import com.navercorp.android.selective.live.config.LiveSdkConfigs
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.live.agreement.LiveClauseAgreementInfo
import com.navercorp.android.selective.live.model.live.agreement.LiveClauseAgreementType
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLive
import com.navercorp.android.selective.nmodel.ace.AceEvent
import com.navercorp.android.selective.ui.mainhome.MainHomeActivity
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await

@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class SelectiveLiveConfigs : LiveSdkConfigs() {

    override val loginCookie: String
        get() {
            return LoginManager.getCookie()
        }

    override val uniqueDeviceId: String
        get() {
            return FirebaseInstanceId.getInstance().id
        }

    /**
     * Only a logged-in user gets the LoginManager id; otherwise the base class value is used
     * unchanged.
     */
    override val userId: String
        get() {
            return if (isNaverLoggedIn) {
                LoginManager.getLoggedInId()
            } else {
                super.userId
            }
        }

    /**
     * This is fixed at true, so in showClauseAgreementIfNeed only skipCheck can bypass the
     * dialogs.
     */
    override val isClauseAgreementNeeded: Boolean
        get() = true

    override val isNaverLoggedIn: Boolean
        get() {
            return LoginManager.isNaverLoggedIn()
        }

    /**
     * Emits exactly one Boolean: true when skipped, otherwise the result of whichever dialog is
     * shown. awaitClose keeps the flow open after that emission until the collector cancels, so
     * callers are expected to take the first value.
     */
    override suspend fun showClauseAgreementIfNeed(
        skipCheck: Boolean,
        activity: FragmentActivity
    ): Flow<Boolean> = callbackFlow {
        if (skipCheck || !isClauseAgreementNeeded) {
            trySend(true)
        } else {
            // runCatching covers both the network request and the dialog flow, so any exception
            // from either ends in the precaution dialog below.
            runCatching {
                val clauseAgreementList = LiveSdkManager.requestClauseAgreementInfo().await()
                // Any clause not yet accepted shows the agreement dialog, otherwise the precaution dialog
                if (clauseAgreementList.any { !it.accepted }) {
                    trySend(showClauseAgreementAlertDialog(clauseAgreementList, activity).first())
                } else {
                    trySend(showPrecautionAlertDialog(activity).first())
                }
            }.onFailure {
                // A failed agreement request still shows the precaution dialog, and its result is
                // emitted in place of the clause result.
                trySend(showPrecautionAlertDialog(activity).first())
            }
        }

        awaitClose()
    }

    /**
     * Returns true only when ShoppingLive recognises the url and has been started with it. False
     * tells the caller that the url was not handled here.
     */
    override fun showShoppingLiveViewer(context: Context, url: String): Boolean {
        if (ShoppingLive.isShoppingLiveContent(url)) {
            ShoppingLive.start(context, url)
            return true
        }
        return false
    }

    /**
     * Shows the clause dialog built from the fetched agreement list and emits whether the user
     * tapped agree. Every other way of closing the dialog, including cancel, emits false.
     */
    private fun showClauseAgreementAlertDialog(
        clauseAgreementInfoList: ArrayList<LiveClauseAgreementInfo>,
        activity: FragmentActivity
    ): Flow<Boolean> = callbackFlow {
        val onTouchOutside = true
        val action = object : CustomAlertDialog.DialogAction() {
            // Stays false until the agree button sets it; onDismiss reads it as the single result,
            // so this flag and the dismiss callback must agree.
            var agreed = false
            override fun onDismiss() {
                super.onDismiss()
                // onDismiss is the only place that sends, so one dismissal produces exactly one
                // value for the first() call in showClauseAgreementIfNeed.
                trySend(agreed)
            }

            override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                val ivAllAgree = dialogView.findViewById<ImageView>(R.id.iv_all_agree)
                val ivTerms = dialogView.findViewById<ImageView>(R.id.iv_terms)
                val ivOperatePolicy = dialogView.findViewById<ImageView>(R.id.iv_operate_policy)
                val tvAgree = dialogView.findViewById<TextView>(R.id.tv_agree)
                val layoutAllAgree = dialogView.findViewById<ConstraintLayout>(R.id.layout_all_agree)
                val layoutTerms = dialogView.findViewById<ConstraintLayout>(R.id.layout_terms)
                val layoutOperatePolicy = dialogView.findViewById<ConstraintLayout>(R.id.layout_operate_policy)
                val cancel = dialogView.findViewById<TextView>(R.id.tv_clause_agreement_cancel)
                val wvTerms: WebView = dialogView.findViewById(R.id.wv_terms)
                val wvOperatePolicy: WebView = dialogView.findViewById(R.id.wv_operate_policy)
                // A transparent colour lets the dialog background show through the page.
                wvTerms.setBackgroundColor(Color.TRANSPARENT)
                // The clause pages are loaded from a path under the app's files directory, so both
                // WebViews need file access enabled.
                wvTerms.settings.allowFileAccess = true
                wvOperatePolicy.setBackgroundColor(Color.TRANSPARENT)
                wvOperatePolicy.settings.allowFileAccess = true

                // Each checkbox starts from the server's accepted flag, and each WebView is
                // pointed at the link for its clause type. Types other than TERMS and
                // OPERATE_POLICY are ignored. ivAllAgree is not set here, so it is only recomputed
                // after the first click.
                clauseAgreementInfoList.forEach {
                    when (it.type) {
                        LiveClauseAgreementType.TERMS -> {
                            ivTerms.isSelected = it.accepted
                            wvTerms.loadUrl(it.getLinkUrl("${activity.filesDir.absolutePath}${CLAUSE_AGREEMENT_PATH}"))
                        }

                        LiveClauseAgreementType.OPERATE_POLICY -> {
                            ivOperatePolicy.isSelected = it.accepted
                            wvOperatePolicy.loadUrl(it.getLinkUrl("${activity.filesDir.absolutePath}$CLAUSE_AGREEMENT_PATH"))
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }

                // The all-agree row copies its new state to both individual boxes, so one tap
                // selects or clears both.
                layoutAllAgree.setOnClickListener {
                    ivAllAgree.changeSelectedState()
                    ivTerms.isSelected = ivAllAgree.isSelected
                    ivOperatePolicy.isSelected = ivAllAgree.isSelected
                    updateAllAgreeState(
                        dialogView = dialogView,
                        ivAllAgree = ivAllAgree,
                        ivTerms = ivTerms,
                        ivOperatePolicy = ivOperatePolicy,
                        tvAgree = tvAgree
                    )
                }

                // Toggling a single clause re-derives the all-agree box and the agree button from
                // both clauses.
                layoutTerms.setOnClickListener {
                    ivTerms.changeSelectedState()
                    updateAllAgreeState(
                        dialogView = dialogView,
                        ivAllAgree = ivAllAgree,
                        ivTerms = ivTerms,
                        ivOperatePolicy = ivOperatePolicy,
                        tvAgree = tvAgree
                    )
                }

                layoutOperatePolicy.setOnClickListener {
                    ivOperatePolicy.changeSelectedState()
                    updateAllAgreeState(
                        dialogView = dialogView,
                        ivAllAgree = ivAllAgree,
                        ivTerms = ivTerms,
                        ivOperatePolicy = ivOperatePolicy,
                        tvAgree = tvAgree
                    )
                }

                // Disagreeing only closes the dialog, and onDismiss then emits false.
                cancel.setOnClickListener { view: View? ->
                    CyneMex.requestClick(AceEvent.BROADCAST_LIVEEDI_DISAGREE)
                    agreed = false
                    dialog.dismiss()
                }
                tvAgree.setOnClickListener { view: View? ->
                    CyneMex.requestClick(AceEvent.BROADCAST_LIVEEDI_AGREE)
                    // The update request is fired and not awaited, so the true result is emitted
                    // whether or not the update succeeds.
                    LiveSdkManager.requestUpdateClauseAgreement().subscribe()
                    agreed = true
                    dialog.dismiss()
                }
            }

            // Both outputs depend only on the two clause boxes. Terms selected with the policy box
            // cleared gives false and false, and both selected gives true and true.
            private fun updateAllAgreeState(
                dialogView: View,
                ivAllAgree: ImageView,
                ivTerms: ImageView,
                ivOperatePolicy: ImageView,
                tvAgree: TextView
            ) {
                ivAllAgree.isSelected = ivTerms.isSelected && ivOperatePolicy.isSelected
                tvAgree.isEnabled = ivTerms.isSelected && ivOperatePolicy.isSelected
            }
        }

        // showDialog returns at once; the flow then suspends in awaitClose until the dialog's
        // onDismiss sends.
        CustomAlertDialog.newInstance(
            layoutResId = R.layout.dialog_live_clause_agreement,
            backgroundColor = R.color.Dim_300,
            enableCancel = onTouchOutside,
            dialogAction = action
        ).showDialog(activity.supportFragmentManager)
        awaitClose()
    }

    /**
     * Shows the live precaution text and emits true for confirm and false for cancel or any other
     * dismissal. It is also the fallback when the clause list is fully accepted or cannot be
     * fetched.
     */
    private fun showPrecautionAlertDialog(activity: FragmentActivity): Flow<Boolean> = callbackFlow {
        val onTouchOutside = true
        val action = object : CustomAlertDialog.DialogAction() {
            var agreed = false
            // Set when the dialog is dismissed only to open a policy page, so that dismissal is
            // not reported as the user's answer.
            var reopening = false
            override fun onDismiss() {
                super.onDismiss()
                // A reopening dismissal resets the flag and sends nothing, leaving the flow
                // waiting for the dialog that is shown again after the page closes.
                if (reopening) {
                    reopening = false
                } else {
                    trySend(agreed)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                val description = dialogView.findViewById<TextView>(R.id.tv_desc)
                val cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
                val confirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
                // The asset text is read on each view creation and padded with a leading and
                // trailing newline.
                val precaution = "\n${AssetsUtils.getStringFromFile(BaseApplication.context, PRECAUTION_FILE_NAME)}\n"
                // Each makeUnderLineClickableSpan call returns a builder that the next call
                // extends, so all three policy phrases end up clickable in one text.
                var spannableString: SpannableStringBuilder = precaution.makeUnderLineClickableSpan(
                    context = description.context,
                    clickableText = description.context.getString(R.string.live_precaution_naver_policy)
                ) {
                    openPolicyPageInActivity(dialog, activity, "https://policy.example/policy-mobile/term.html?type=4")
                }

                spannableString = spannableString.makeUnderLineClickableSpan(
                    context = description.context,
                    clickableText = description.context.getString(R.string.live_precaution_smart_store_policy)
                ) {
                    openPolicyPageInActivity(dialog, activity, "https://sell.shop.example/#/terms/agreement")
                }

                spannableString = spannableString.makeUnderLineClickableSpan(
                    context = description.context,
                    clickableText = description.context.getString(R.string.live_precaution_show_operational_policy)
                ) {
                    openPolicyPageInActivity(dialog, activity, "https://help.example/service/21349/contents/14583?lang=ko")
                }

                description.text = spannableString
                description.scrollTo(description.scrollX, description.scrollY)
                // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, so
                // without this line the policy phrases would not respond.
                description.movementMethod = LinkMovementMethod.getInstance()

                cancel.setOnClickListener { view: View? ->
                    CyneMex.requestClick(AceEvent.BROADCAST_LIVEEDI_DISAGREE)
                    agreed = false
                    dialog.dismiss()
                }
                confirm.text = confirm.context.getString(R.string.common_ok)
                // Confirm goes through SingleClickListener while cancel uses a plain listener.
                confirm.setOnClickListener(
                    SingleClickListener(1000L) {
                        CyneMex.requestClick(AceEvent.BROADCAST_LIVEEDI_AGREE)
                        agreed = true
                        dialog.dismiss()
                    }
                )
            }

            // The dialog is closed before the page opens. In a MainHomeActivity, reopening is true
            // and the same DialogFragment is shown again from doOnClose. In any other activity,
            // reopening is false, so this dismissal emits the current agreed value, normally
            // false, and no page is opened.
            private fun openPolicyPageInActivity(
                dialog: DialogFragment,
                activity: FragmentActivity,
                url: String
            ) {
                reopening = activity is MainHomeActivity
                dialog.dismiss()
                if (activity is MainHomeActivity) {
                    activity.openWebView(
                        url,
                        object : CommonWebViewFragment.CommonWebViewFragmentAction {
                            override fun doOnClose() {
                                // The same fragment instance is shown again, so its DialogAction,
                                // including agreed, carries over to the reopened dialog.
                                dialog.show(activity.supportFragmentManager, "CustomAlertDialog")
                            }
                        })
                }
            }
        }

        CustomAlertDialog.newInstance(
            layoutResId = R.layout.dialog_live_precaution,
            backgroundColor = R.color.Dim_300,
            enableCancel = onTouchOutside,
            dialogAction = action
        ).showDialog(activity.supportFragmentManager)
        awaitClose()
    }

    /**
     * Mirrors showPrecautionAlertDialog with the short-clip layout and asset text, including the
     * reopening logic around policy pages. It sends no CyneMex clicks and does not change the
     * confirm text.
     */
    private fun showShortClipPrecautionAlertDialog(activity: FragmentActivity): Flow<Boolean> =
        callbackFlow {
            val onTouchOutside = true
            val action = object : CustomAlertDialog.DialogAction() {
                var agreed = false
                var reopening = false
                override fun onDismiss() {
                    super.onDismiss()
                    if (reopening) {
                        reopening = false
                    } else {
                        trySend(agreed)
                    }
                }

                @SuppressLint("SetTextI18n")
                override fun onViewCreated(dialogView: View, dialog: DialogFragment) {
                    val description = dialogView.findViewById<TextView>(R.id.tv_desc)
                    val cancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
                    val confirm = dialogView.findViewById<TextView>(R.id.tv_confirm)
                    val precaution =
                        "\n${AssetsUtils.getStringFromFile(BaseApplication.context, SHORT_CLIP_PRECAUTION_FILE_NAME)}\n"
                    var spannableString: SpannableStringBuilder = precaution.makeUnderLineClickableSpan(
                        context = description.context,
                        clickableText = description.context.getString(R.string.live_precaution_naver_policy)
                    ) {
                        openPolicyPageInActivity(
                            dialog,
                            activity,
                            "https://policy.example/policy-mobile/term.html?type=4"
                        )
                    }

                    spannableString = spannableString.makeUnderLineClickableSpan(
                        context = description.context,
                        clickableText = description.context.getString(R.string.live_precaution_smart_store_policy)
                    ) {
                        openPolicyPageInActivity(
                            dialog,
                            activity,
                            "https://sell.shop.example/#/terms/agreement"
                        )
                    }

                    spannableString = spannableString.makeUnderLineClickableSpan(
                        context = description.context,
                        clickableText = description.context.getString(R.string.live_precaution_show_operational_policy)
                    ) {
                        openPolicyPageInActivity(
                            dialog,
                            activity,
                            "https://help.example/service/21349/contents/14583?lang=ko"
                        )
                    }

                    description.text = spannableString
                    description.scrollTo(description.scrollX, description.scrollY)
                    description.movementMethod = LinkMovementMethod.getInstance()

                    // Cancel leaves agreed false, and onDismiss then emits that false unless a
                    // policy page reopening is pending.
                    cancel.setOnClickListener { view: View? ->
                        agreed = false
                        dialog.dismiss()
                    }
                    confirm.setOnClickListener(
                        SingleClickListener(1000L) {
                            agreed = true
                            dialog.dismiss()
                        }
                    )
                }

                private fun openPolicyPageInActivity(
                    dialog: DialogFragment,
                    activity: FragmentActivity,
                    url: String
                ) {
                    reopening = activity is MainHomeActivity
                    dialog.dismiss()
                    if (activity is MainHomeActivity) {
                        activity.openWebView(
                            url,
                            object : CommonWebViewFragment.CommonWebViewFragmentAction {
                                override fun doOnClose() {
                                    dialog.show(activity.supportFragmentManager, "CustomAlertDialog")
                                }
                            })
                    }
                }
            }

            CustomAlertDialog.newInstance(
                layoutResId = R.layout.dialog_short_clip_precaution,
                backgroundColor = R.color.Dim_300,
                enableCancel = onTouchOutside,
                dialogAction = action
            ).showDialog(activity.supportFragmentManager)

            awaitClose()
        }

    /**
     * Unlike the clause hook, this one needs no server check: it emits true when skipped and
     * otherwise emits the short-clip dialog's answer.
     */
    override suspend fun showShortClipPrecautionIfNeed(
        activity: FragmentActivity,
        skipCheck: Boolean
    ): Flow<Boolean> = callbackFlow {
        if (skipCheck) {
            trySend(true)
        } else {
            trySend(showShortClipPrecautionAlertDialog(activity).first())
        }

        awaitClose()
    }

    /**
     * The two file names are asset names read through AssetsUtils, and CLAUSE_AGREEMENT_PATH is
     * appended to the app's files directory to form the clause link base.
     */
    companion object {
        private const val PRECAUTION_FILE_NAME = "live_precaution.txt"
        private const val SHORT_CLIP_PRECAUTION_FILE_NAME = "short_clip_precaution.txt"

        private const val CLAUSE_AGREEMENT_PATH = "/clause_agreement"
    }
}

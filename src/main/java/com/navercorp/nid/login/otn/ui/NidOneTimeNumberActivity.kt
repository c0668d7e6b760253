/*
 * Shows a one-time login number with a countdown until it is replaced. On resume it launches a
 * coroutine that waits one second, fetches a number on the IO dispatcher unless the held one is
 * still valid, then acts on the response status: it binds and counts down, shows a popup, or shows
 * an error. When the 60-step countdown ends, it starts the fetch cycle again. The number, the two
 * jobs and the login-started flag are fields shared across these steps, and the number and the
 * flag survive activity recreation through saved state; onPause cancels both jobs and the next
 * onResume starts a new cycle.
 */
package com.navercorp.nid.login.otn.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import app.login.binding.StatusScrollBinding
import com.navercorp.nid.NidAppContext
import com.navercorp.nid.account.NaverAccount
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.legacy.util.DeviceUtil
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.NLoginGlobalUIManager
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.api.model.LoginErrorCode
import com.navercorp.nid.login.cookie.NidCookieManager
import com.navercorp.nid.login.otn.OneTimeLoginNumber
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager
import com.navercorp.nid.utils.AppUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NidOneTimeNumberActivity : NidActivityBase() {

    companion object {
        const val TAG = "NidOneTimeNumberActivity"

        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState, so a recreated
         * activity keeps the same number and does not start the login activity again.
         */
        const val KEY_LOGIN_NUMBER = "LoginNumber"
        const val KEY_IS_LOGIN_ACTIVITY_STARTED = "isLoginActivityStarted"
    }

    private lateinit var binding: StatusScrollBinding
    private val manager = OneTimeLoginNumberManager()
    /**
     * Stays null until a request succeeds, and is set back to null whenever a request throws.
     */
    private var loginNumber: OneTimeLoginNumber? = null
    /**
     * updateJob runs the fetch-and-dispatch coroutine, and fetchJob runs the countdown that
     * follows a SUCCESS response.
     */
    private var updateJob: Job? = null
    private var fetchJob: Job? = null
    /**
     * Makes manager.startLoginActivity run only once per activity, even across recreation, because
     * the flag is saved and restored.
     */
    private var loginActivityStarted = false


    private fun setupViews() {
        binding.imageViewA.let {
            it.setOnClickListener {
                finish()
            }
        }
        binding.imageViewB.let {
            it.setOnClickListener {
                NLoginGlobalUIManager.startWebviewActivity(
                    this@NidOneTimeNumberActivity,
                    String.format(
                        NidAppContext.getString(LoginResources.LoginStringIds.otn_help_url_format),
                        DeviceUtil.getLocale(this)
                    ),
                    false
                )
            }
        }

        // Placeholders stay on screen until bindNumber replaces them with real values.
        binding.textViewA.text = String.format(
            NidAppContext.getString(LoginResources.LoginStringIds.otn_number_format), "----", "----"
        )

        binding.textViewB.text = String.format(
            NidAppContext.getString(LoginResources.LoginStringIds.otn_remain_time_format), "--"
        )

        binding.textViewC.text = Html.fromHtml(
            String.format(
                NidAppContext.getString(LoginResources.LoginStringIds.otn_id_format), "--------"
            )
        )

        setCancelableProgress(false)

        // When AppUtil.isNaverApp reports true, linearLayout is hidden.
        if (AppUtil.isNaverApp(this)) {
            binding.linearLayout.visibility = View.GONE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NidLog.d("NidOneTimeNumberActivity", "onCreate()")

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = StatusScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        NidLog.d("NidOneTimeNumberActivity", "onPause")
        // The coroutine scopes are created ad hoc and are not bound to the lifecycle, so
        // cancelling the jobs here is what stops work while the screen is paused.
        updateJob?.cancel()
        fetchJob?.cancel()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs before onResume, so startUpdate can reuse a restored number that has not
        // expired instead of requesting a new one.
        loginNumber = savedInstanceState.getParcelable(KEY_LOGIN_NUMBER)
        loginActivityStarted = savedInstanceState.getBoolean(KEY_IS_LOGIN_ACTIVITY_STARTED)
    }

    override fun onResume() {
        super.onResume()
        NidLog.d("NidOneTimeNumberActivity", "onResume()")
        // For the id type "OG", the screen closes right away and no fetch is started.
        if ("OG" == NidLoginManager.getIdType()) {
            finish()
            return
        }
        if (!loginActivityStarted) {
            loginActivityStarted = true
            manager.startLoginActivity(this)
        }
        // Every resume starts a fresh cycle, which is why onPause must cancel the previous jobs.
        updateJob = startUpdate(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_LOGIN_NUMBER, loginNumber)
        outState.putBoolean(KEY_IS_LOGIN_ACTIVITY_STARTED, loginActivityStarted)
    }

    internal fun updateProgress(remain: Int) {
        // The bar value is remain times 1.5; for example, 60 gives 90 and 0 gives 0. The label
        // clamps negative values to 0.
        binding.progressBar.progress = (remain * 1.5f).toInt()
        binding.textViewB.text = String.format(
            NidAppContext.getString(LoginResources.LoginStringIds.otn_remain_time_format), remain.coerceAtLeast(0).toString()
        )
    }

    private fun startUpdate(activity: NidOneTimeNumberActivity): Job {

        // An active job only produces a log line. A second job is still launched, and the caller
        // overwrites updateJob with it.
        if ((updateJob?.isActive == true)){
            NidLog.e(TAG, "Already loading One-time Number")
        }

        // A new Main-thread scope is made on each call, so the returned Job is the only handle for
        // cancelling this work.
        return CoroutineScope(Dispatchers.Main).launch {

            if (!isFinishing) {
                // The lambda passed to showProgress cancels both jobs.
                showProgress(NidAppContext.getString(LoginResources.LoginStringIds.otn_loading)) {
                    cancelJobs(this@NidOneTimeNumberActivity)
                }
            }

            withContext(Dispatchers.IO) {
                delay(1000)
                // Any exception from the request is caught, and onFailure clears loginNumber,
                // which leads to the null branch and its retry popup.
                runCatching {
                    // request a new number when none is held, the held one has expired or it was
                    // not a successful response
                    if (loginNumber == null || loginNumber!!.isExpired() ||
                        loginNumber!!.getStat() != OneTimeLoginNumberManager.OneTimeNumberResponseStat.SUCCESS
                    ) {
                        loginNumber = manager.requestOneTimeNumber(
                            activity,
                            NidCookieManager.getInstance().getAllNidCookie(),
                            NidLoginManager.getNaverFullId(),
                            NidLoginManager.getEffectiveId()
                        )
                    }
                }.onFailure {
                    loginNumber = null
                }
            }

            if (!isFinishing) {
                hideProgress()
            }

            // The retry listener restarts the whole cycle, the second listener opens login with
            // the "one_time_number" value, and the third closes the screen.
            val retryListener = DialogInterface.OnClickListener { _, _ ->
                updateJob = startUpdate(this@NidOneTimeNumberActivity)
            }
            val startLoginActivityListener = DialogInterface.OnClickListener { _, _ ->
                NidLoginManager.startLoginActivity(
                    this@NidOneTimeNumberActivity, "one_time_number"
                )
            }
            val finishActivityListener = DialogInterface.OnClickListener { _, _ ->
                finish()
            }

            if (loginNumber != null) {
                when (loginNumber?.getStat()) {
                    null -> {
                        showPopup(
                            LoginResources.LoginStringIds.otn_error,
                            retryListener,
                            finishActivityListener
                        )
                    }

                    // Only this branch starts a countdown; the other statuses leave the screen
                    // without automatic refresh.
                    OneTimeLoginNumberManager.OneTimeNumberResponseStat.SUCCESS -> {
                        bindNumber(loginNumber)
                        fetchJob = launchFetch(activity)
                    }

                    OneTimeLoginNumberManager.OneTimeNumberResponseStat.NEEDLOGIN -> {
                        // Both jobs are cancelled before the popup that offers login or closing
                        // the screen.
                        cancelJobs(this@NidOneTimeNumberActivity)
                        showPopup(
                            LoginResources.LoginStringIds.otn_need_login,
                            startLoginActivityListener,
                            finishActivityListener
                        )
                    }

                    OneTimeLoginNumberManager.OneTimeNumberResponseStat.WRONG_AUTH -> {
                        showErrorMessage(LoginErrorCode.OTNVIEW_WRONG_AUTH)
                    }

                    OneTimeLoginNumberManager.OneTimeNumberResponseStat.TIMESTAMP_EXPIRE,
                    OneTimeLoginNumberManager.OneTimeNumberResponseStat.ERROR -> {
                        // The eight-dash value passes bindNumber's length check, so the number
                        // shows as two four-dash groups and the remaining time shows 0.
                        loginNumber?.setNumber("--------")
                        binding.textViewB.text = String.format(
                            NidAppContext.getString(LoginResources.LoginStringIds.otn_remain_time_format), "0"
                        )
                        bindNumber(loginNumber)
                    }

                    else -> showPopup(
                        LoginResources.LoginStringIds.otn_error,
                        retryListener,
                        finishActivityListener
                    )
                }

            } else {
                // Reached after a caught exception or when the request returned null.
                NidLog.d(TAG, "oneTimeLoginNumber is null")
                showPopup(
                    LoginResources.LoginStringIds.otn_error,
                    retryListener,
                    finishActivityListener
                )
            }
        }
    }

    internal fun getLoginNumber(): OneTimeLoginNumber? = loginNumber

    /**
     * Starts a new cycle and stores its job in updateJob, just as onResume does.
     */
    internal fun startUpdate() {
        updateJob = startUpdate(this)
    }

    private fun launchFetch(activity: NidOneTimeNumberActivity): Job {
        return CoroutineScope(Dispatchers.Main).launch {
            oneTimeNumberCountdown(activity)
        }
    }

    /**
     * An eight-or-more character code is split into characters 0-3 and 4-7, so "12345678" becomes
     * "1234" and "5678", and anything past eight is ignored. A shorter or null code, or a null id,
     * leaves the current text in place.
     */
    private fun bindNumber(oneTimeLoginNumber: OneTimeLoginNumber?) {
        if (oneTimeLoginNumber != null) {
            val otnCode = oneTimeLoginNumber.getNumber()
            val idFromFullId = NaverAccount.getEffectiveIdFromFullId(
                oneTimeLoginNumber.getFullId()
            )

            if (otnCode != null) {
                if (otnCode.length >= 8) {
                    binding.textViewA.text = String.format(
                        NidAppContext.getString(LoginResources.LoginStringIds.otn_number_format),
                        otnCode.subSequence(0, 4),
                        otnCode.subSequence(4, 8)
                    )
                }
            }
            if (idFromFullId != null) {
                binding.textViewC.text = Html.fromHtml(
                    String.format(
                        NidAppContext.getString(LoginResources.LoginStringIds.otn_id_format), idFromFullId
                    )
                )
            }
        }
    }

    private suspend fun oneTimeNumberCountdown(activity: NidOneTimeNumberActivity) {
        NidLog.d(TAG, "countdown duration")

        // The loop runs 61 steps, from 60 down to 0, about one second apart, so the label reaches
        // 0 before the refresh.
        for (i in 60 downTo 0) {
            NidLog.d(TAG, "countdown = $i")
            updateProgress(i)
            delay(1000)
        }
        // Cancelling here also cancels this countdown coroutine, but startUpdate is not a suspend
        // call, so the new cycle still launches. That cycle reuses the number unless isExpired
        // reports true.
        cancelJobs(activity)
        updateJob = startUpdate(activity)
    }

    /**
     * Cancels the jobs held by the activity passed in; every call in this class passes this
     * activity.
     */
    private fun cancelJobs(activity: NidOneTimeNumberActivity) {
        activity.updateJob?.cancel()
        activity.fetchJob?.cancel()
    }
}

/*
 * Hosts a login or simple-login modal fragment inside a portrait, popup-style activity and reports
 * the outcome through activity result codes. onCreate installs the fragment factory, inflates the
 * layout and registers a callback on the view model; onResume then reads the MODAL_VIEW_TYPE extra
 * once and picks the fragment. The plain login view is the fallback when no accounts are stored or
 * the type is unknown. Through the callback the shown fragment can switch views or finish the
 * activity with 1001 on success or 1003 on cancel. Tapping the background also finishes with 1003.
 */
package com.navercorp.nid.login.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.Keep
import com.navercorp.nid.account.NidAccountManager
import com.navercorp.nid.activity.NidActivityBase
import com.navercorp.nid.log.NidLog
import com.navercorp.nid.login.domain.vo.NidModalViewType
import com.navercorp.nid.login.ui.broadcast.NidBroadcastSender
import com.navercorp.nid.login.ui.modal.NidLoginModalView
import com.navercorp.nid.login.ui.modal.NidModalViewCallback
import com.navercorp.nid.login.ui.modal.NidSimpleLoginModalView
import com.navercorp.nid.login.ui.viewmodel.NidModalViewActivityViewModel
import databinding.NidModalViewBinding
import factory.NidFragmentFactory

/**
 * @suppress
 * 로그인/간편 로그인 모달 뷰를 담은 뷰(팝업) 형태의 컨테이너 액티비티<br/>
 * intent 의 extra 로 모달 뷰 타입 확인 (login mode, simple login mode)
 */
@Keep
class NidModalViewActivity : NidActivityBase() {
    /**
     * Set in onCreate and cleared in onDestroy; reading binding outside that span throws.
     */
    private var _binding: NidModalViewBinding? = null
    private val binding: NidModalViewBinding
        get() = _binding!!

    private val viewModel: NidModalViewActivityViewModel by viewModels()
    private val broadcastSender: NidBroadcastSender by lazy {
        NidBroadcastSender(context = this)
    }

    private fun initObserver() {
        // Registered on every onCreate, so the view model gets a callback bound to the current
        // activity instance.
        viewModel.setCallback(object : NidModalViewCallback {
            override fun onTransaction(type: NidModalViewType) {
                when (type) {
                    NidModalViewType.SIMPLE -> {
                        // SIMPLE needs at least one stored account; with zero accounts the plain
                        // login view is shown instead.
                        if (NidAccountManager.getAccountCount() > 0) showSimpleLoginModalView() else showLoginModalView()
                    }

                    else -> showLoginModalView()
                }
            }

            override fun onSuccess() {
                NidLog.d(TAG, "NidModalViewCallback#onSuccess()")

                setResult(1001)
                finish()
            }

            // An expired token sends the user back to the plain login view; the id arguments are
            // not used here.
            override fun onExpiredToken(id: String?, fullId: String?, useNotifyAccountRemoved: Boolean) {
                showLoginModalView()
            }

            override fun onCancel() {
                NidLog.d(TAG, "NidModalViewCallback#onCancel()")

                setResult(1003)
                finish()
            }
        })
    }

    private fun initView() {
        // Tapping outside the modal counts as a cancel and gives the same 1003 result as onCancel.
        binding.backgroundView.setOnClickListener {
            setResult(1003)
            finish()
        }
    }

    /**
     * 로그인 모드 보기
     */
    private fun showLoginModalView() {
        // Built through the factory installed in onCreate; replace removes whatever fragment is
        // already in the container, so switching views never stacks them.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, NidLoginModalView::class.java.name
        )
        supportFragmentManager
            .beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
    }

    /**
     * 간편 로그인 모드 보기
     */
    private fun showSimpleLoginModalView() {
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader, NidSimpleLoginModalView::class.java.name
        )
        supportFragmentManager
            .beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        NidLog.d(TAG, "called onConfigurationChanged(newConfig)")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set before super.onCreate, because the super call restores saved fragments
        // through this factory.
        supportFragmentManager.fragmentFactory = NidFragmentFactory()
        super.onCreate(savedInstanceState)

        _binding = NidModalViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        initView()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // The flag lives in the view model, so coming back from the background or a configuration
        // change does not add the fragment again; only the first resume picks one.
        if (viewModel.isAlreadyShowModalView()) return

        viewModel.setAlreadyShowModalView(true)

        // A missing or unrecognized extra falls through to the login view.
        val modalViewType = intent.getStringExtra("MODAL_VIEW_TYPE")
        when (modalViewType) {
            NidModalViewType.LOGIN.name -> showLoginModalView()
            NidModalViewType.SIMPLE.name -> {
                if (NidAccountManager.getAccountCount() > 0) showSimpleLoginModalView() else showLoginModalView()
            }

            else -> showLoginModalView()
        }
    }

    @Keep
    companion object {
        const val TAG = "NidModalViewActivity"

        fun getIntent(context: Context): Intent {
            // Example: with two stored accounts the intent carries "SIMPLE"; with none it carries
            // "LOGIN".
            val modalViewType = if (NidAccountManager.getAccountCount() > 0) {
                NidModalViewType.SIMPLE
            } else {
                NidModalViewType.LOGIN
            }
            return Intent(context, NidModalViewActivity::class.java).apply {
                putExtra("MODAL_VIEW_TYPE", modalViewType.name)
            }
        }

        fun getIntent(context: Context, type: NidModalViewType): Intent {
            return Intent(context, NidModalViewActivity::class.java).apply {
                putExtra("MODAL_VIEW_TYPE", type.name)
            }
        }
    }
}

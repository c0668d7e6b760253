/*
 * Shows a two-choice alarm permission panel on the live main screen and keeps it in sync with the
 * activity-scoped LiveViewModel. Clicking a row logs an analytics event, stores the chosen
 * AlarmAllowType and asks the view model to hide the list. The view model's LiveData then flows
 * back through the observers to restyle the rows, set the guide text and slide the panel. Setup
 * runs in the constructor: click listeners first, then observers, then an initial slide animation.
 */
package com.navercorp.android.selective.live.ui.live.alarm

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.navercorp.android.selective.common.tools.extension.gone
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.viewAnimateTranslationY
import com.navercorp.android.selective.common.tools.extension.visible
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutAlarmAllowBinding
import com.navercorp.android.selective.live.model.ace.LiveAceEvent
import com.navercorp.android.selective.live.retrofit.live.LiveMenuType
import com.navercorp.android.selective.live.tools.LiveCyneMex
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.livestandby.LiveMainFragment

class AlarmAllowListViewController(
    fragment: LiveMainFragment,
    private val binding: LayoutAlarmAllowBinding
) : BaseViewController(fragment) {

    /**
     * Scoped to the activity, so every controller and fragment in that activity shares this
     * instance and sees the state changed here.
     */
    private val viewModel: LiveViewModel by fragment.activityViewModels()

    private val tvAlarmAllowGuide: TextView by lazy { binding.tvAlarmAllowGuide }

    private val layoutAlarmAllow: ConstraintLayout by lazy {
        binding.alarmAllow
    }

    private val layoutAllowItem: ConstraintLayout by lazy {
        binding.layoutItemAllow
    }

    private val layoutNotAllowItem: ConstraintLayout by lazy {
        binding.layoutItemNotAllow
    }

    private val tvAllowTitle: TextView by lazy {
        binding.tvAllowTitle
    }

    private val tvNotAllowTitle: TextView by lazy {
        binding.tvNotAllowTitle
    }

    private val ivAllowCheck: ImageView by lazy {
        binding.ivAllowCheck
    }

    private val ivNotAllowCheck: ImageView by lazy {
        binding.ivNotAllowCheck
    }

    /**
     * The initial animation call passes null instead of the true/false used by
     * setAlarmAllowListVisibility.
     */
    init {
        initView()
        initObserver()

        layoutAlarmAllow.viewAnimateTranslationY(null) {
            layoutAlarmAllow.visible()
        }
    }

    /**
     * 뷰 컨트롤러의 선택된 상태를 변경합니다.
     * @param isAllow 알림 허용 여부
     */
    private fun changeItemStatus(isAllow: Boolean) {
        // Each call leaves exactly one row red with its check mark shown and the other row grey
        // with its check mark gone; for example, false makes "not allow" red and hides the allow
        // check.
        if (isAllow) {
            tvAllowTitle.setTextColor(ResourceUtils.getColor(R.color.red_100))
            tvNotAllowTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))
            ivAllowCheck.visible()
            ivNotAllowCheck.gone()
        } else {
            tvNotAllowTitle.setTextColor(ResourceUtils.getColor(R.color.red_100))
            tvAllowTitle.setTextColor(ResourceUtils.getColor(R.color.grayscale_1000))
            ivAllowCheck.gone()
            ivNotAllowCheck.visible()
        }
    }

    private fun initObserver() {
        // Every non-null emission toggles the panel, including the close triggered by a row click.
        viewModel.showAlarmAllowList.observeNonNull(lifecycleOwner) { isShow ->
            setAlarmAllowListVisibility(isShow)
        }

        // Any non-null emission closes this list, whatever its value.
        viewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            viewModel.hideAlarmAllowList()
        }

        // The when covers both enum values, so every emitted type restyles the rows.
        viewModel.alarmAllowType.observeNonNull(lifecycleOwner) { alarmType ->
            when (alarmType) {
                AlarmAllowType.ALLOW -> changeItemStatus(true)
                AlarmAllowType.NOT_ALLOW -> changeItemStatus(false)
            }
        }

        // Uses plain observe, so the value is read without the non-null filter used by the other
        // observers here.
        viewModel.currentTab.observe(lifecycleOwner) {
            if (it.isReserve) {
                tvAlarmAllowGuide.setText(R.string.modal_alarm_allow_guide_reserve)
            } else {
                tvAlarmAllowGuide.setText(R.string.modal_alarm_allow_guide)
            }
        }
    }

    private fun initView() {
        // The order is log the click, store the type, then close; the row highlight changes only
        // when alarmAllowType emits back.
        layoutAllowItem.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_ALARMON)
            viewModel.setAlarmAllowType(AlarmAllowType.ALLOW)
            viewModel.hideAlarmAllowList()
        }

        layoutNotAllowItem.setOnClickListener {
            LiveCyneMex.requestClick(LiveAceEvent.BROADCAST_LIVEREADY_ALARMOFF)
            viewModel.setAlarmAllowType(AlarmAllowType.NOT_ALLOW)
            viewModel.hideAlarmAllowList()
        }
    }

    private fun setAlarmAllowListVisibility(isVisible: Boolean) {
        // Records whether the ALARM_ALLOW menu is showing, so a later hideShowingMenu emission can
        // close it. Swiping is the inverse of visibility: showing the panel (true) sets the pager
        // swipe to false.
        viewModel.addShowingMenu(LiveMenuType.ALARM_ALLOW, isVisible)
        // 뷰 페이저를 lock 걸어놓음
        viewModel.setEnableViewPagerUserSwipe(!isVisible)

        if (isVisible) {
            layoutAlarmAllow.viewAnimateTranslationY(true)
        } else {
            layoutAlarmAllow.viewAnimateTranslationY(false) {
                layoutAlarmAllow.visible()
            }
        }
    }
}

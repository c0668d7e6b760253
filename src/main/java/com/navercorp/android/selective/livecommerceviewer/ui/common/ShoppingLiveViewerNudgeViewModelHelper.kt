/*
 * Decides whether the nudge animation should play. When the nudge first becomes visible, a
 * 30-second coroutine checks whether it is still visible and publishes the answer through
 * nudgePlaying. A drawer slide reported through setDrawerSlided cancels that pending check and
 * sets nudgePlaying to false. nudgePlayed lets the timer start only once, until resetNudge clears
 * it. resetNudge also cancels any pending job and sets nudgePlaying to false. State is written
 * with LiveData setValue, so callers must be on the main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 넛지 동작과 30초후 애니메이션 동작에 대해 설정한다. (넛지가 보이고 30초후에 애니메이션 보여준다.)
 */
class ShoppingLiveViewerNudgeViewModelHelper(
    private val viewModelScope: CoroutineScope,
    private val nudgeVisibility: LiveData<Int?>) {

  /**
   * 넛지 애니메이션 동작을 위한 스크롤 & 넛지 애니메이션 동작 여부
   */
  private val drawerSlidedState = MutableLiveData<Boolean>()
  /**
   * distinctUntilChanged stops a repeated identical slide value from reaching the mediator source
   * again.
   */
  val drawerSlided: LiveData<Boolean> = drawerSlidedState.distinctUntilChanged()

  private val nudgePlayingState = MediatorLiveData<Boolean>()
  val nudgePlaying: LiveData<Boolean> = nudgePlayingState

  /**
   * This is set to true on the first VISIBLE, so later visibility changes do not restart the
   * 30-second timer.
   */
  private var nudgePlayed = false

  private var nudgeJob: Job? = null

  private fun cancelNudgeJob() {
    this.nudgeJob?.cancel()
    this.nudgeJob = null
  }

  private fun updateDrawerSlided(value: Boolean) {
    drawerSlidedState.value = value
  }

  private fun setNudgePlaying(isNudgePlaying: Boolean) {
    nudgePlayingState.value = isNudgePlaying
  }

  init {
    initIsPlayNudgeAnim()
  }

  private fun initIsPlayNudgeAnim() {
    nudgePlayingState.run {
      // 넛지가 처음 보이면 30초 후에도 보이는 상태인지 확인해 넛지 애니메이션 여부를 정한다.
      addSource(nudgeVisibility) { nudgeStatus ->
        if (nudgeStatus != null) {
          if (nudgeStatus == View.VISIBLE) {
            if (nudgePlayed.not()) {
              nudgePlayed = true

              nudgeJob = viewModelScope.launch {
                delay(30000L)

                // The value is read again after the delay, so a nudge that was hidden in the
                // meantime gives false.
                val viewableStatus = nudgeVisibility.value
                setNudgePlaying(viewableStatus == View.VISIBLE)
              }
            }
          }
        }
      }

      // Drawer가 슬라이드되면 대기 중인 넛지 애니메이션을 취소한다.
      addSource(drawerSlided) { drawerSlided ->
        if (drawerSlided) {
          // Only an active job is cancelled. After the timer has finished, a slide leaves
          // nudgePlaying unchanged.
          nudgeJob?.let { nudgeJob ->
            if (nudgeJob.isActive) {
              cancelNudgeJob()
              setNudgePlaying(false)
            }
          }
        }
      }
    }
  }

  fun setDrawerSlided(isDrawerSlided: Boolean) {
    updateDrawerSlided(value = isDrawerSlided)
  }

  fun resetNudge() {
    cancelNudgeJob()
    // Clearing the flag lets the next VISIBLE start a new timer.
    nudgePlayed = false
    setNudgePlaying(false)
  }
}

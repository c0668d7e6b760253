package textviewmodel

import androidx.lifecycle.MutableLiveData
import com.navercorp.android.selective.common.tools.kotlin.UnitMutableLiveData
import com.navercorp.android.selective.live.ui.live.overlay.core.text.AnimatedTextData

/**
 * The text of one text overlay and the start of its animation. start() asks the view to play the
 * animation again; stop() only marks it stopped until the next start().
 */
class AnimTextViewModel {

    val textData = MutableLiveData<AnimatedTextData>()

    val startTrigger = UnitMutableLiveData()

    var isStarted = false
        private set

    fun start() {
        isStarted = true
        startTrigger.call()
    }

    fun stop() {
        isStarted = false
    }
}

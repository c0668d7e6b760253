package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

/**
 * PIP 닫기 버튼.
 */
class PipCloseButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
    }

    /** 전달받은 UI 컨텍스트를 참조하여 외부 인터랙션(닫기)을 라우팅할 준비를 합니다. */
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    /** 연결 해제. 참조를 해제합니다. */
    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /** 사용자 클릭 시 닫기 이벤트를 전달합니다. */
    override fun performClick(): Boolean {
        // When unbound, uiContext is null and only the default click handling runs.
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -10)
        return super.performClick()
    }
}

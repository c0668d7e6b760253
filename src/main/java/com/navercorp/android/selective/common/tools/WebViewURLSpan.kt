package com.navercorp.android.selective.common.tools

import android.app.Activity
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.ui.webview.WebViewActivity

/**
 * [SpannableString]에서 링크를 클릭했을 때, [WebViewActivity]를 실행하도록 하는 [URLSpan]
 */
internal class WebViewURLSpan(private val activity: Activity, url: String): URLSpan(url) {

    /**
     * SpannableString의 살아있는 링크를 클릭했을 때, 호출되는 메소드<br></br>
     * 내부적으로 [WebViewActivity]를 실행하도록 수행
     *
     * @param widget 클릭한 SpannableString의 TextView 컴포넌트
     */
    override fun onClick(widget: View) {
        // The link is passed through Url.addHttpsProtocolIfNeed before the WebViewActivity is
        // started.
        val href = Url.addHttpsProtocolIfNeed(url)
        // WebView 에서 열기
        WebViewActivity.startActivity(activity, href)
    }

    /**
     * SpannableString의 살아있는 링크의 색상과 밑줄 등 스타일을 지정하는 메소드
     *
     * @param ds [ClickableSpan]에서 제공하는 [TextPaint]
     */
    override fun updateDrawState(ds: TextPaint) {
        if (activity == null) return
        // Overrides the default link look with the semantic_info color and an underline.
        ds.color = ContextCompat.getColor(activity, R.color.semantic_info)
        ds.isUnderlineText = true
    }
}

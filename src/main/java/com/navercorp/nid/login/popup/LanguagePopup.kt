/*
 * Offers a small dropdown of four language choices anchored to a view and reports the chosen
 * Locale to the caller's callback. Construction inflates the layout and configures the PopupWindow
 * once. show() places it under the anchor, and each choice closes the popup before calling
 * changeLocale.
 */
package com.navercorp.nid.login.popup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.navercorp.nid.login.LoginResources
import com.navercorp.nid.login.callback.NidLanguageCallback
import app.login.binding.FourTextBinding
import androidx.appcompat.content.res.AppCompatResources
import java.util.Locale

class LanguagePopup(
    val activity: Activity,
    val callback: NidLanguageCallback,
) {
    private val binding = FourTextBinding.inflate(LayoutInflater.from(activity))
    private val popupWindow = PopupWindow(activity)

    init {
        setupPopup()
    }

    private fun setupPopup() {
        popupWindow.contentView = binding.root
        popupWindow.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 93f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133f, activity.resources.displayMetrics)
            .toInt()
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(AppCompatResources.getDrawable(binding.root.context, LoginResources.drawable.popup_background))

        // Views map to locales by their binding names, not their order: the third text is Korean,
        // the second English, the first Locale.CHINA and the fourth Locale.TAIWAN. Only the
        // English choice carries no country.
        binding.thirdText.setOnClickListener(::onKoreanClick)
        binding.secondText.setOnClickListener(::onEnglishClick)
        binding.firstText.setOnClickListener(::onChineseClick)
        binding.fourthText.setOnClickListener(::onTaiwaneseClick)
    }

    /**
     * Dismisses first, so the popup is already closed when the callback handles the new locale.
     */
    private fun onKoreanClick(v: View) {
        popupWindow.dismiss()
        callback.changeLocale(Locale.KOREA)
    }

    private fun onEnglishClick(v: View) {
        popupWindow.dismiss()
        callback.changeLocale(Locale.ENGLISH)
    }

    private fun onChineseClick(v: View) {
        popupWindow.dismiss()
        callback.changeLocale(Locale.CHINA)
    }

    private fun onTaiwaneseClick(v: View) {
        popupWindow.dismiss()
        callback.changeLocale(Locale.TAIWAN)
    }

    fun show(anchor: View) {
        // Offsets are converted from dp and truncated toward zero. At density 3.0, -15 dp becomes
        // -45 px, which shifts the popup left of the anchor's left edge, and 6 dp becomes 18 px
        // below the anchor's bottom.
        val hIntOffset: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -15f, activity.resources.displayMetrics)
            .toInt()
        val vIntOffset: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, activity.resources.displayMetrics)
            .toInt()

        popupWindow.showAsDropDown(anchor, hIntOffset, vIntOffset)
    }

    companion object {
        const val TAG = "NidLanguagePopup"
    }
}

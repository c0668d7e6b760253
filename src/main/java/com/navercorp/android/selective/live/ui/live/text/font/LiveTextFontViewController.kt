/*
 * Runs the text editor's horizontal font picker. Its RecyclerView adapter reads icons from two
 * maps keyed by each font's itemId: one for the selected (on) state and one for the unselected
 * (off) state. The font view model drives it through observed LiveData: show or hide the list,
 * rebind, scroll, fill the icon maps for the whole font list, or retry one font's icons. Built-in
 * fonts and empty-key entries get bundled drawables, while the rest are fetched with Glide and
 * stored as they arrive. Because the adapter holds the same map instances, later additions reach
 * it on the next rebind without recreating it.
 */
package com.navercorp.android.selective.live.ui.live.text.font

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.navercorp.android.selective.common.tools.extension.observeNonNull
import com.navercorp.android.selective.common.tools.extension.setVisibilityTrueVisible
import com.navercorp.android.selective.common.tools.viewmodel.ViewModelProviderHelper
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.LayoutTextFontBinding
import com.navercorp.android.selective.live.model.live.text.font.LiveFontInfo
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.base.BaseViewController
import com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration.TextEditFontItemDecoration
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditGnbType
import com.navercorp.android.selective.live.ui.live.text.LiveTextEditViewModel
import com.navercorp.android.selective.live.ui.live.text.template.LiveTextTemplateViewModel

class LiveTextFontViewController(
    fragment: Fragment,
    private val binding: LayoutTextFontBinding
) : BaseViewController(fragment) {

    companion object {
        private const val TAG = "LiveTextFontViewController"
    }

    private val textEditViewModel: LiveTextEditViewModel by fragment.activityViewModels()

    /**
     * The factory builds the view model around the edit view model's dataManager, so reading this
     * property first creates or fetches the activity-scoped edit view model.
     */
    private val textFontViewModel: LiveTextFontViewModel by fragment.activityViewModels(
        factoryProducer = {
            ViewModelProviderHelper.getViewModelFactory(
                LiveTextFontViewModel(textEditViewModel.dataManager)
            )
        }
    )

    private val textTemplateViewModel: LiveTextTemplateViewModel by fragment.activityViewModels()

    private val rcvFont: RecyclerView by lazy { binding.rcvFont }

    private val layoutTextFontView: ConstraintLayout by lazy { binding.layoutTextFontView }

    private var adapter: LiveTextFontListAdapter? = null

    /**
     * Keys are itemId.orEmpty(); an entry is added only when a drawable is assigned, so a remote
     * font has no entry until its image loads.
     */
    private val fontOffDrawableList = HashMap<String, Drawable?>()

    private val fontOnDrawableList = HashMap<String, Drawable?>()

    /**
     * Views are set up first so the adapter and layout manager exist before any observer delivers
     * a held value that rebinds or scrolls the list.
     */
    init {
        initViews()
        initObservers()
    }

    /**
     * Each image is fetched only while its not-downloaded flag is set, and the on and off loads
     * run independently, so one can succeed while the other fails. showFailToast is true only for
     * the single-font retry request; the bulk fill uses the default false and only logs failures.
     */
    private fun downloadFontDrawable(
        fontInfo: LiveFontInfo,
        key: String,
        showFailToast: Boolean = false
    ) {
        if (fontInfo.isNotOnImageDownloaded) {
            Glide.with(context).asBitmap().load(fontInfo.onImageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // The font is updated through setEmptyOnImageUrl before its icon is
                        // stored, so this happens only after a successful load.
                        fontInfo.setEmptyOnImageUrl()
                        // Setting the bitmap's density before wrapping it makes BitmapDrawable
                        // scale its intrinsic size from that density to the screen's.
                        resource.setDensity(480)
                        // Requests a rebind so the icon appears once it is stored.
                        fontOnDrawableList[key] = BitmapDrawable(context.resources, resource)
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) = Unit

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        LiveLogger.eWithNelo(
                            TAG,
                            "폰트 on 이미지 다운로드 실패 itemId=${fontInfo.itemId}"
                        )
                        if (showFailToast) {
                            LiveToastUtils.show(R.string.live_network_connect_fail)
                        }
                    }
                })
        }

        if (fontInfo.isNotOffImageDownloaded) {
            Glide.with(context).asBitmap().load(fontInfo.offImageUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Mirrors the on-image path for the off-state map.
                        fontInfo.setEmptyOffImageUrl()
                        resource.setDensity(480)
                        fontOffDrawableList[key] = BitmapDrawable(context.resources, resource)
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) = Unit

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        LiveLogger.eWithNelo(
                            TAG,
                            "폰트 off 이미지 다운로드 실패 itemId=${fontInfo.itemId}"
                        )
                        if (showFailToast) {
                            LiveToastUtils.show(R.string.live_network_connect_fail)
                        }
                    }
                })
        }
    }

    /**
     * The early return compares counts only: with 8 fonts and 8 entries in each map, nothing is
     * redone. Otherwise every font is visited again. Bundled icons are simply reassigned, and
     * remote fonts go through the flag checks in downloadFontDrawable.
     */
    private fun downloadFontDrawableList() {
        if (textFontViewModel.fontList.size == fontOffDrawableList.size
            && textFontViewModel.fontList.size == fontOnDrawableList.size
        ) {
            return
        }

        textFontViewModel.fontList.forEach { fontInfo ->
            val key = fontInfo.itemId.orEmpty()

            // Branches are tried in order, so a font matching more than one test gets the first
            // matching icon pair.
            when {
                fontInfo.isDefaultFont() -> {
                    fontOnDrawableList[key] =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_text_font_system_on
                        )
                    fontOffDrawableList[key] =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_text_font_system_off
                        )
                }

                fontInfo.isImpactFont() -> {
                    fontOnDrawableList[key] =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_text_font_system_italic_on
                        )
                    fontOffDrawableList[key] =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.icon_text_font_system_italic_off
                        )
                }

                // An entry with an empty key shows the reload button in both states.
                fontInfo.isEmptyKey() -> {
                    fontOnDrawableList[key] =
                        ContextCompat.getDrawable(context, R.drawable.btn_textstyle_menu_reload)
                    fontOffDrawableList[key] =
                        ContextCompat.getDrawable(context, R.drawable.btn_textstyle_menu_reload)
                }

                else -> {
                    // Remote icons arrive asynchronously and only on success. With 10 fonts and
                    // one failed off image, the off map holds 9 entries, so the next bulk request
                    // does not return early and tries again.
                    downloadFontDrawable(fontInfo, key)
                }
            }
        }
    }

    private fun initObservers() {
        // A request to hide the showing menu is passed on to the font view model rather than
        // applied to the view here.
        textEditViewModel.hideShowingMenu.observeNonNull(lifecycleOwner) {
            textFontViewModel.hideFontList()
        }

        textFontViewModel.fontListVisibility.observeNonNull(lifecycleOwner) {
            setTextFontListVisibility(it)
        }

        textFontViewModel.updateFont.observeNonNull(lifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }

        textFontViewModel.scrollToPosition.observeNonNull(lifecycleOwner) {
            rcvFont.scrollToPosition(it)
        }

        textFontViewModel.downloadFontDrawableList.observeNonNull(lifecycleOwner) {
            downloadFontDrawableList()
        }

        textFontViewModel.downloadFontDrawable.observeNonNull(lifecycleOwner) {
            // The single-font request retries that font's icons and shows a network toast if a
            // load fails.
            downloadFontDrawable(it, it.itemId.orEmpty(), true)
        }

        textTemplateViewModel.updateTemplate.observeNonNull(lifecycleOwner) {
            // A template change is forwarded so the font view model can react to the newly
            // selected template.
            textFontViewModel.onSelectedTemplate()
        }
    }

    private fun initRecyclerView() {
        // The adapter gets the view model and both icon maps by reference; their contents are
        // filled in after this point.
        adapter = LiveTextFontListAdapter(
            textFontViewModel,
            fontOnDrawableList,
            fontOffDrawableList
        )
        rcvFont.apply {
            // Horizontal and not reversed, so position 0 is at the start edge.
            layoutManager =
                LinearLayoutManager(rcvFont.context, RecyclerView.HORIZONTAL, false)
            adapter = this@LiveTextFontViewController.adapter
            addItemDecoration(TextEditFontItemDecoration())
        }
    }

    private fun initViews() {
        initRecyclerView()
    }

    /**
     * The visibility is applied to the container and also reported to the edit view model under
     * the FONT menu type, keeping its record of the showing menu in step with the screen.
     */
    private fun setTextFontListVisibility(visible: Boolean) {
        layoutTextFontView.setVisibilityTrueVisible(visible)
        textEditViewModel.addShowingMenu(LiveTextEditGnbType.FONT, visible)
    }
}

/*
 * Shows an option sheet that lists cast devices and lets the user pick one to make active. The
 * companion's show and create overloads all lead to createWithStyle, which builds a CastDialog
 * from a style's two layout ids, and showWithStyle passes that dialog to OptionDialog2. In
 * onViewCreated the dialog registers as a player event listener and fills its list from
 * CastHelper.devices, and the adapter marks the connected device. The dialog closes when a device
 * is tapped, the close button is pressed, an ad reaches LOADED, or playback reaches FINISHED or
 * ERROR. onDismiss then unregisters the listener and runs the caller's dismiss callback.
 */
package com.naver.prismplayer.ui.component.cast

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.extensions.setTextSafely
import com.naver.prismplayer.ui.option.OptionDialog2
import com.naver.prismplayer.ui.option.OptionDisplayName
import com.naver.prismplayer.ui.option.OptionItem
import com.naver.prismplayer.ui.option.OptionSheet
import com.naver.prismplayer.videoadvertise.AdEvent

open class CastDialog @JvmOverloads constructor(
    private val uiContext: PrismUiContext,
    @LayoutRes private val layoutId: Int = R.layout.cast_dialog,
    @LayoutRes private val itemLayoutId: Int = R.layout.cast_dialog_item,
    private val onDismissListener: (() -> Unit)? = null
) : OptionSheet,
    EventListener {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun show(
            fragmentManager: FragmentManager,
            uiContext: PrismUiContext
        ) = showWithStyle(fragmentManager, uiContext)

        @JvmStatic
        fun showWithListener(
            fragmentManager: FragmentManager,
            uiContext: PrismUiContext,
            onDismissListener: (() -> Unit)?
        ) = showWithStyle(fragmentManager, uiContext, onDismissListener)

        /**
         * When no style is given this defaults to CastSpan.WideSpan.INSTANCE, and the dialog is
         * built and shown at once through OptionDialog2.
         */
        @JvmStatic
        @JvmOverloads
        fun showWithStyle(
            fragmentManager: FragmentManager,
            uiContext: PrismUiContext,
            onDismissListener: (() -> Unit)? = null,
            style: CastSpan = CastSpan.WideSpan.INSTANCE
        ) {
            OptionDialog2.show(
                fragmentManager,
                createWithStyle(uiContext, onDismissListener, style)
            )
        }

        @JvmStatic
        @JvmOverloads
        fun create(uiContext: PrismUiContext) = createWithStyle(uiContext)

        @JvmStatic
        fun createWithListener(
            uiContext: PrismUiContext,
            onDismissListener: (() -> Unit)?
        ) = createWithStyle(uiContext, onDismissListener)

        /**
         * The style's first value becomes the dialog layout and its second value becomes the
         * per-row layout, matching the constructor's layoutId and itemLayoutId positions.
         */
        @JvmStatic
        @JvmOverloads
        fun createWithStyle(
            uiContext: PrismUiContext,
            onDismissListener: (() -> Unit)? = null,
            style: CastSpan = CastSpan.WideSpan.INSTANCE
        ): CastDialog = CastDialog(uiContext, style.first, style.second, onDismissListener)
    }

    /**
     * The hosting OptionDialog2 sets this through setContent. While it is null, dismissDialog and
     * row taps cannot close anything.
     */
    private var content: OptionDialog2? = null
    private val title: String = "CastDialogDelegate"

    override fun getUiContext(): PrismUiContext = uiContext

    override fun getContent(): OptionDialog2? = content

    override fun setContent(content: OptionDialog2?) {
        this.content = content
    }

    override fun getTitle(): String = title

    private val adapter = CastOptionAdapter()

    /**
     * The listener added here is removed in onDismiss, so it is active only while the dialog is
     * shown. Each device becomes an OptionItem whose selected flag is its connected value and
     * whose tag is the device itself, which is read back on tap. A null name shows as empty text,
     * and a null device list gives an empty list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        uiContext.player?.addEventListener(this)
        view.findViewById<RecyclerView>(R.id.castList)?.adapter = adapter

        view.findViewById<TextView>(R.id.closeButton)?.setOnClickListener {
            dismissDialog()
        }

        val castItems = CastHelper.devices?.map { cast ->
            OptionItem(OptionDisplayName(cast.name ?: ""), cast.connected.value, cast)
        } ?: emptyList()
        adapter.setItems(castItems)
    }

    private fun dismissDialog() {
        content?.dismissSafely()
    }

    /**
     * Only a LOADED ad event closes the dialog; all other ad event types leave it open.
     */
    override fun onAdEvent(event: AdEvent) {
        if (event.type == AdEvent.AdEventType.LOADED) {
            dismissDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * This runs after the base dismissal, and the caller's callback runs last, once the player no
     * longer sends events to this dialog.
     */
    override fun onDismiss() {
        super.onDismiss()
        uiContext.player?.removeEventListener(this)
        onDismissListener?.invoke()
    }

    /**
     * FINISHED and ERROR close the dialog; every other state leaves it open.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        if (state == PrismPlayer.State.FINISHED || state == PrismPlayer.State.ERROR) {
            dismissDialog()
        }
    }

    private inner class CastOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedImage: ImageView = itemView.findViewById(R.id.selectedImage)
        var optionText: TextView = itemView.findViewById(R.id.optionText)
    }

    private inner class CastOptionAdapter : RecyclerView.Adapter<CastOptionViewHolder>() {
        private var items: List<OptionItem> = emptyList()

        /**
         * The selected flag controls both the bold typeface and the marker image. INVISIBLE keeps
         * the image's space in the row, so unselected rows lay out the same as the selected one.
         */
        override fun onBindViewHolder(holder: CastOptionViewHolder, position: Int) {
            setTextSafely(holder.optionText, items[position].displayName.displayText)
            holder.optionText.setTypeface(
                null,
                if (items[position].isSelected) Typeface.BOLD else Typeface.NORMAL
            )
            holder.selectedImage.visibility =
                if (items[position].isSelected) View.VISIBLE else View.INVISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CastOptionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(itemLayoutId, parent, false)
            val holder = CastOptionViewHolder(view)
            // The click reads the holder's adapterPosition at tap time, because a recycled holder
            // shows a different row than the one it was created for. The tag is cast back to a
            // device, made active through CastHelper, and then the dialog is dismissed.
            holder.itemView.setOnClickListener {
                holder.let {
                    (items[it.adapterPosition].tag as? Cast.CastDevice).let { cast ->
                        CastHelper.setActiveDevice(cast)
                        content?.dismissSafely()
                    }
                }
            }
            return holder
        }

        /**
         * Replaces the whole list and reports a change over the new list's index range.
         */
        fun setItems(value: List<OptionItem>) {
            items = value
            notifyItemRangeChanged(0, value.size)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

}

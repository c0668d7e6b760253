/*
 * Shows a bottom-sheet dialog of player options (video quality, scale mode, text track and
 * playback speed) and applies the user's choice to the PrismPlayer held by a PrismUiContext. The
 * companion factories set the context, style, menu list, dismiss callback and name provider on a
 * new instance and register it as a player event listener before it is shown. onViewCreated labels
 * each top-level row and shows or hides it. Tapping a row runs a populate method that builds
 * OptionItem rows, swaps in a matching click listener and calls updateItems, which hides the menu
 * layout and reveals the RecyclerView. A tapped list row calls that listener and then dismisses
 * the sheet; ad loads, configuration changes, non-content player states and dismissal also close
 * the dialog or drop the listener.
 */
package com.naver.prismplayer.ui.option

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.player.findVideoQualityGroup
import com.naver.prismplayer.player.selectedVideoTrackId
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.textTrackId
import com.naver.prismplayer.player.selectVideoTrack
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.videoadvertise.AdEvent

/**
 * 옵션 다이얼로그
 */
@Deprecated(message = "use DefaultDialogDelegate")
class OptionDialog : BottomSheetDialogFragment(), EventListener {
    /**
     * Every create and showIn overload ends in createDialogWithNameProvider, passing LIGHT style,
     * the default menu list and a new OptionDisplayNameFactory for any argument it does not take.
     */
    companion object {
        const val TAG = "OptionDialog"

        /**
         * This order is also the order in which onViewCreated brings rows to front, so it decides
         * their final order among the parent's children.
         */
        private val DEFAULT_MENU_ITEMS = listOf(
                OptionMenuType.VIDEO_QUALITY,
                OptionMenuType.SCALE_MODE,
                OptionMenuType.TEXT_TRACK,
                OptionMenuType.PLAYBACK_SPEED)

        fun getDefaultMenuItems() = DEFAULT_MENU_ITEMS

        @JvmStatic
        fun createDialog(uiContext: PrismUiContext): OptionDialog =
                createDialogWithNameProvider(uiContext,
                        null,
                        Style.LIGHT,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun createDialogWithCallback(uiContext: PrismUiContext,
                                     onDismiss: (() -> Unit)?): OptionDialog =
                createDialogWithNameProvider(uiContext,
                        onDismiss,
                        Style.LIGHT,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun createDialogWithStyle(uiContext: PrismUiContext,
                                  onDismiss: (() -> Unit)?,
                                  style: Style): OptionDialog =
                createDialogWithNameProvider(uiContext,
                        onDismiss,
                        style,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun createDialogWithMenu(uiContext: PrismUiContext,
                                 onDismiss: (() -> Unit)?,
                                 style: Style,
                                 menuItems: List<OptionMenuType>): OptionDialog =
                createDialogWithNameProvider(uiContext,
                        onDismiss,
                        style,
                        menuItems,
                        OptionDisplayNameFactory())

        /**
         * The listener is registered here, at creation, so player events can reach the instance
         * before it is shown; it is removed in onDismiss, onDestroyView, or by showIfAbsent when
         * another fragment already holds TAG. With a null player in the context, nothing is
         * registered.
         */
        @JvmStatic
        fun createDialogWithNameProvider(uiContext: PrismUiContext,
                                         onDismiss: (() -> Unit)?,
                                         style: Style,
                                         menuItems: List<OptionMenuType>,
                                         nameProvider: OptionFactory): OptionDialog =
                OptionDialog().also {
                    // These values are not put into the fragment arguments, so an instance the
                    // framework recreates starts with the defaults and a null uiContext, and
                    // onViewCreated then dismisses it because there is no player.
                    it.uiContext = uiContext
                    it.onDismissCallback = onDismiss
                    it.style = style
                    it.menuItems = menuItems
                    it.nameProvider = nameProvider
                    uiContext.player?.addEventListener(it)
                }

        @JvmStatic
        fun showIn(fm: FragmentManager, uiContext: PrismUiContext) =
                showInWithNameProvider(fm,
                        uiContext,
                        null,
                        Style.LIGHT,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun showInWithCallback(fm: FragmentManager,
                               uiContext: PrismUiContext,
                               onDismiss: (() -> Unit)?) =
                showInWithNameProvider(fm,
                        uiContext,
                        onDismiss,
                        Style.LIGHT,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun showInWithStyle(fm: FragmentManager,
                            uiContext: PrismUiContext,
                            onDismiss: (() -> Unit)?,
                            style: Style) =
                showInWithNameProvider(fm,
                        uiContext,
                        onDismiss,
                        style,
                        getDefaultMenuItems(),
                        OptionDisplayNameFactory())

        @JvmStatic
        fun showInWithMenu(fm: FragmentManager,
                           uiContext: PrismUiContext,
                           onDismiss: (() -> Unit)?,
                           style: Style,
                           menuItems: List<OptionMenuType>) =
                showInWithNameProvider(fm,
                        uiContext,
                        onDismiss,
                        style,
                        menuItems,
                        OptionDisplayNameFactory())

        /**
         * A new dialog is created and registered even when one is already showing; showIfAbsent
         * then detaches the unused instance from the player.
         */
        @JvmStatic
        fun showInWithNameProvider(fm: FragmentManager,
                                   uiContext: PrismUiContext,
                                   onDismiss: (() -> Unit)?,
                                   style: Style,
                                   menuItems: List<OptionMenuType>,
                                   nameProvider: OptionFactory) =
                createDialogWithNameProvider(uiContext,
                        onDismiss,
                        style,
                        menuItems,
                        nameProvider)
                        .showIfAbsent(fm)
    }

    /**
     * Style selects between the light and dark layouts, both for the sheet in onCreateView and for
     * list rows in OptionAdapter.
     */
    enum class Style { LIGHT, DARK }

    interface OptionClickListener {
        fun onItemClick(view: View, item: OptionItem, position: Int)
    }

    /**
     * The populate methods overwrite the backing field whenever a submenu builds its list, so a
     * listener set through setItemClickListener lasts only until the next submenu is opened.
     */
    val itemClickListener: OptionClickListener?
        get() = _itemClickListener

    private var _itemClickListener: OptionClickListener? = null
    private var uiContext: PrismUiContext? = null
    private val player: PrismPlayer?
        get() = uiContext?.player

    /**
     * Filled in onViewCreated before the speed row gets its click handler, which is the only path
     * to populateSpeedMenu, the sole reader.
     */
    private lateinit var speedList: IntArray
    /**
     * One adapter serves every submenu; each populate call replaces its whole item list.
     */
    private val adapter = OptionAdapter()
    private var style = Style.LIGHT
    private var onDismissCallback: (() -> Unit)? = null
    private var nameProvider: OptionFactory = OptionDisplayNameFactory()
    /**
     * A row whose type is missing from this list stays hidden, even when the player could support
     * it.
     */
    private var menuItems: List<OptionMenuType> = DEFAULT_MENU_ITEMS

    fun setItemClickListener(itemClickListener: OptionClickListener?) {
        this._itemClickListener = itemClickListener
    }

    /**
     * If this same instance is already registered under TAG, nothing happens.
     */
    fun showIfAbsent(fm: FragmentManager) {
        // A dialog already added under TAG means one is showing, so show() is skipped.
        val existing = fm.findFragmentByTag(TAG)
        if (existing == null) {
            show(fm, TAG)
        } else if (existing !== this) {
            // This instance will never be shown, but it was registered as a listener at creation,
            // so it is detached here to stop it from reacting to player events.
            player?.removeEventListener(this)
        }
    }

    /**
     * Other ad event types are ignored. dismissSafely is used because this event can reach an
     * instance that was registered but is not yet, or no longer, attached.
     */
    override fun onAdEvent(event: AdEvent) {
        if (event.type === AdEvent.AdEventType.LOADED) {
            dismissSafely()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The sheet closes instead of being laid out again. The state-loss-allowing variant is
        // used so the dismissal is not refused after the host has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView :")
        return inflater.inflate(
                if (style === Style.LIGHT) R.layout.option_dialog_light
                else R.layout.option_dialog_dark, container, false)
    }

    /**
     * The listener is also removed in onDismiss, whichever runs first; after onDismiss has cleared
     * uiContext this line does nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        uiContext?.player?.removeEventListener(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        player?.removeEventListener(this)
        // After this, the player property reads null, so later events and the submenu listeners
        // that go through the uiContext field find no player; the caller's callback runs last,
        // after the listener is gone.
        uiContext = null
        onDismissCallback?.invoke()
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        // Any player state change closes the dialog unless the player plays content.
        val isPlayingContent = player?.isPlayingContent == true
        if (isPlayingContent) {
            return
        }
        dismissSafely()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog without a player, for example one recreated with default fields, closes
        // immediately and builds nothing.
        if (player == null) {
            dismissSafely()
            return
        }

        // Local non-null copies are captured by the click lambdas below and stay usable even after
        // onDismiss clears the field.
        val player = player ?: return
        val uiContext = uiContext ?: return

        val optionList = view.findViewById<RecyclerView>(R.id.optionList)
        optionList?.adapter = adapter
        // The list stays hidden until a submenu calls updateItems.
        optionList?.visibility = View.GONE

        speedList = resources.getIntArray(R.array.option_playback_speed)

        val qualityText = view.findViewById<View>(R.id.qualityText) as TextView
        // Each summary text comes from the name provider, called with the same player value its
        // submenu uses to mark the selected row: videoTrack for quality, timeline for text,
        // repeatMode for speed and currentPosition for scale.
        qualityText.text = nameProvider.createQualityTrackOption(view.context, player.videoTrack).displayText
        view.findViewById<TextView>(R.id.textTrackText)?.text = nameProvider.createTrackOption(view.context, player.timeline).displayText

        val speedText = view.findViewById<View>(R.id.speedText) as TextView
        speedText.text = nameProvider.createQualityOption(view.context, player.repeatMode).displayText

        view.findViewById<TextView>(R.id.scaleText)?.text = nameProvider.createSubtitleOption(view.context, uiContext.currentPosition.get().toInt()).displayText

        // Bringing each listed row to front in turn leaves them in menuItems order at the end of
        // their parent; for [PLAYBACK_SPEED, VIDEO_QUALITY], speed is moved first and quality
        // last, so quality ends up after speed.
        val askedItems = menuItems
        for (item in askedItems) {
            when (item) {
                OptionMenuType.VIDEO_QUALITY -> {
                    view.findViewById<View>(R.id.qualityMenu)?.let { v ->
                        v.bringToFront()
                    }
                }
                OptionMenuType.SCALE_MODE -> {
                    view.findViewById<View>(R.id.scaleMenu)?.let { v ->
                        v.bringToFront()
                    }
                }
                OptionMenuType.TEXT_TRACK -> {
                    view.findViewById<View>(R.id.textTrackMenu)?.let { v ->
                        v.bringToFront()
                    }
                }
                OptionMenuType.PLAYBACK_SPEED -> {
                    view.findViewById<View>(R.id.speedMenu)?.let { v ->
                        v.bringToFront()
                    }
                }
                else -> {
                    // Ignore other items
                }
            }
        }

        // While casting, the quality and scale rows are hidden; the speed and text track rows do
        // not depend on it.
        val castDisable = CastHelper.isCastConnected(player)

        view.findViewById<View>(R.id.qualityMenu)?.let { qualityView ->
            qualityView.visibility = if (!castDisable && askedItems.contains(OptionMenuType.VIDEO_QUALITY) &&
                    player.findVideoQualityGroup()?.tracks?.isNotEmpty() == true) View.VISIBLE else View.GONE

            qualityView.setOnClickListener {
                populateVideoQualityMenu()
                // Each row tap first switches the sheet to that submenu's list, then dispatches
                // the tap with code -4 and the menu type; the chosen value is dispatched later
                // with code -12.
                uiContext.eventDispatcher.dispatchViewEvent(qualityView, -4, OptionMenuType.VIDEO_QUALITY)
            }
        }

        view.findViewById<View>(R.id.speedMenu)?.let { speedView ->
            val liveContent = player.isLive
            // The speed row is hidden for live content regardless of menuItems.
            speedView.visibility = if (!liveContent && askedItems.contains(OptionMenuType.PLAYBACK_SPEED)) View.VISIBLE else View.GONE

            speedView.setOnClickListener {
                populateSpeedMenu()
                uiContext.eventDispatcher.dispatchViewEvent(speedView, -4, OptionMenuType.PLAYBACK_SPEED)
            }
        }

        view.findViewById<View>(R.id.textTrackMenu)?.let { textTrackView ->
            textTrackView.visibility =
                    if (player.timelines.isNotEmpty() && askedItems.contains(OptionMenuType.TEXT_TRACK)) View.VISIBLE else View.GONE

            textTrackView.setOnClickListener {
                populateTextTrackMenu()
                uiContext.eventDispatcher.dispatchViewEvent(textTrackView, -4, OptionMenuType.TEXT_TRACK)
            }
        }

        view.findViewById<View?>(R.id.scaleMenu)?.let { scaleView ->
            scaleView.visibility = if (!castDisable && !uiContext.isDvr.get()
                    && !uiContext.isLoading.get()
                    && askedItems.contains(OptionMenuType.SCALE_MODE)) View.VISIBLE else View.GONE

            scaleView.setOnClickListener {
                populateScaleMenu()
                uiContext.eventDispatcher.dispatchViewEvent(scaleView, -4, OptionMenuType.SCALE_MODE)
            }
        }

        // cancel
        view.findViewById<View?>(R.id.cancelButton)?.let { cancelView ->
            cancelView.setOnClickListener {
                // The cancel tap is reported with CANCEL before the sheet closes.
                uiContext.eventDispatcher.dispatchViewEvent(cancelView, -4, OptionMenuType.CANCEL)
                dismissSafely()
            }
        }

        // The container is adjusted once the dialog is shown: it is stretched to full width, made
        // transparent so the inflated layout's own background shows, and expanded. If either the
        // container or its behavior is missing, the dialog dismisses instead.
        dialog?.run {
            setOnShowListener {
                val ds = this@OptionDialog.dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

                if (ds == null) {
                    dismissSafely()
                    return@setOnShowListener
                }

                ds.layoutParams.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                ds.setBackgroundColor(Color.TRANSPARENT)
                BottomSheetBehavior.from<FrameLayout?>(ds)?.run {
                    skipCollapsed = true
                    // Setting peekHeight to the sheet's current height makes the collapsed and
                    // expanded heights match, and skipCollapsed makes a downward drag hide the
                    // sheet instead of stopping at a collapsed state.
                    peekHeight = ds.height
                    state = BottomSheetBehavior.STATE_EXPANDED
                } ?: dismissSafely()
            }
        }

    }

    /**
     * Every dismissal in this class except the one in onConfigurationChanged goes through here; an
     * IllegalStateException from dismissAllowingStateLoss is logged and swallowed, so the dialog
     * may simply stay as it is.
     */
    fun dismissSafely() {
        try {
            dismissAllowingStateLoss()
        } catch (e: IllegalStateException) {
            Logger.warn(TAG, "hide : OptionDialog dismissAllowingStateLoss Exception", e)
        }
    }


    /**
     * An inner class, so rows can read the dialog's style and _itemClickListener and call
     * dismissSafely.
     */
    inner class OptionAdapter : RecyclerView.Adapter<OptionViewHolder>() {
        var items = emptyList<OptionItem>()
            private set

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.run {
                // Unavailable items are disabled and drawn at 30% alpha, so taps on them produce
                // no click.
                isEnabled = item.isAvailable
                alpha = if (item.isAvailable) 1.0f else 0.3f
                setOnClickListener {
                    // Both the listener and the position are read when the row is clicked, so the
                    // listener set by the latest populate call handles the tap; the sheet then
                    // closes after every choice.
                    _itemClickListener?.onItemClick(holder.itemView, items.get(holder.adapterPosition), holder.adapterPosition)
                    dismissSafely()
                }
            }
            with(holder.optionText) {
                text = item.displayName.displayText
                setTypeface(null, if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
            }
            holder.selectedImage.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    if (style === Style.LIGHT) R.layout.option_item_light else R.layout.option_item_dark,
                    parent, false)
            return OptionViewHolder(view)
        }

        fun setItems(value: List<OptionItem>) {
            items = value
            // The whole list is replaced, and a change is signalled for positions 0 through size
            // minus 1 of the new list.
            notifyItemRangeChanged(0, value.size)
        }

        override fun getItemCount(): Int = items.size

    }

    /**
     * Builds one row per speedList value. A row is selected when its value equals
     * player.repeatMode; for example, with three values where repeatMode equals the second, only
     * the second row is selected. With a null player, nothing is built and the previous listener
     * stays in place.
     */
    private fun populateSpeedMenu() {
        if (activity == null) {
            Logger.warn(TAG, "activity is null")
            return
        }
        player?.let {
            val speed = it.repeatMode
            val optionItemList = speedList.mapIndexed { i, value ->
                val displayValue = nameProvider.createQualityOption(requireActivity().baseContext, value)
                val isSelected = speedList[i] == speed
                OptionItem(displayValue, isSelected, value)
            }

            _itemClickListener = object : OptionClickListener {
                override fun onItemClick(view: View, item: OptionItem, position: Int) {
                    when (item.tag) {
                        is Int -> {
                            // The chosen value is written back to repeatMode, then dispatched with
                            // code -12 together with PLAYBACK_SPEED.
                            player?.repeatMode = item.tag
                            uiContext?.eventDispatcher?.dispatchViewEvent(view, -12, Pair(OptionMenuType.PLAYBACK_SPEED, item.tag))
                        }
                    }
                }
            }
            if (optionItemList.isNotEmpty()) {
                updateItems(optionItemList)
            }
        }
    }

    private fun populateScaleMenu() {
        if (isAdded && activity == null) {
            Logger.warn(TAG, "activity is null")
            return
        }

        // Only two scale options exist, tagged 0 and 2. A row is selected when
        // currentPosition.get() equals its tag.
        val optionItemList = arrayListOf(
                OptionItem(nameProvider.createSubtitleOption(requireActivity().baseContext, 0), uiContext?.currentPosition?.get() == 0, 0),
                OptionItem(nameProvider.createSubtitleOption(requireActivity().baseContext, 2), uiContext?.currentPosition?.get() == 2, 2)
        )

        _itemClickListener = object : OptionClickListener {
            override fun onItemClick(view: View, item: OptionItem, position: Int) {
                when (item.tag) {
                    is Int -> {
                        // The tag, 0 or 2, is written into currentPosition and dispatched with
                        // code -12 together with SCALE_MODE.
                        uiContext?.currentPosition?.set(item.tag)
                        uiContext
                                ?.eventDispatcher
                                ?.dispatchViewEvent(view,
                                        -12,
                                        Pair(OptionMenuType.SCALE_MODE, item.tag))
                    }
                }
            }
        }
        if (optionItemList.isNotEmpty()) {
            updateItems(optionItemList)
        }
    }

    /**
     * The list starts with an off row built from null with no tag, selected when player.timeline
     * is null, followed by one row per MediaText in timelines, selected when it equals
     * player.timeline; two timelines therefore give three rows. With null timelines, only a
     * warning is logged.
     */
    private fun populateTextTrackMenu() {
        if (activity == null) {
            Logger.warn(TAG, "activity is null")
            return
        }

        player?.timelines?.let {
            val optionItemList = ArrayList<OptionItem>()
            // OFF
            var displayNameValue = nameProvider.createTrackOption(requireActivity().baseContext, null)
            var isSelected = player?.timeline == null
            optionItemList.add(OptionItem(displayNameValue, isSelected))
            // textTrack
            for (it in it) {
                displayNameValue = nameProvider.createTrackOption(requireActivity().baseContext, it)
                isSelected = it == player?.timeline
                optionItemList.add(OptionItem(displayNameValue, isSelected, it))
            }

            _itemClickListener = object : OptionClickListener {
                override fun onItemClick(view: View, item: OptionItem, position: Int) {
                    when (item.tag) {
                        is MediaText -> {
                            player?.let { it.textTrackId = item.tag.id }
                            uiContext?.eventDispatcher?.dispatchViewEvent(view,
                                    -12,
                                    Pair(OptionMenuType.TEXT_TRACK, item.tag.id))
                        }
                        else -> {
                            player!!.let { it.textTrackId = null }
                            uiContext?.eventDispatcher?.dispatchViewEvent(view,
                                    -12,
                                    Pair(OptionMenuType.TEXT_TRACK, null))
                        }
                    }
                }
            }
            if (optionItemList.isNotEmpty()) {
                updateItems(optionItemList)
            }
        } ?: run {
            Logger.warn(TAG, "onTextClicked: media is null")
        }
    }

    /**
     * Example: tracks named A, A and B give two rows, A from the first track and then B; if the
     * selected id belongs to the second A track, no row is marked selected. The listener is
     * replaced only when rows were built, so with no group or no tracks the sheet stays on the
     * menu layout.
     */
    private fun populateVideoQualityMenu() {
        if (activity == null) {
            Logger.warn(TAG, "activity is null")
            return
        }

        val optionItemList = ArrayList<OptionItem>()

        player?.let { player ->
            val videoQualityGroup = player.findVideoQualityGroup()

            videoQualityGroup?.run {
                // Only the first track for each display name is kept. A row is selected when its id
                // equals the player's selected track id.
                tracks?.distinctBy { it.displayName }?.forEach { track ->
                    val displayValue = nameProvider.createQualityTrackOption(requireActivity().baseContext, track)
                    val isSelected = track.id == player.selectedVideoTrackId
                    optionItemList.add(OptionItem(displayValue, isSelected, track))
                }
            }
        }

        if (optionItemList.isNotEmpty()) {
            _itemClickListener = object : OptionClickListener {
                override fun onItemClick(view: View, item: OptionItem, position: Int) {
                    when (item.tag) {
                        is VideoQuality2 -> {
                            // The chosen track's id is passed to selectVideoTrack and dispatched
                            // with code -12 together with VIDEO_QUALITY.
                            player?.selectVideoTrack(item.tag.id)
                            uiContext?.eventDispatcher?.dispatchViewEvent(view,
                                    -12,
                                    Pair(OptionMenuType.VIDEO_QUALITY, item.tag.id))
                        }
                    }
                }
            }
            updateItems(optionItemList)
        }
    }

    /**
     * Nothing in this class sets the menu layout visible again, so once a list is shown the sheet
     * stays on it until a row click or another path dismisses it.
     */
    private fun updateItems(optionItems: List<OptionItem>) {
        adapter.setItems(optionItems)
        view?.findViewById<View?>(R.id.optionMenuLayout)?.visibility = View.GONE
        view?.findViewById<RecyclerView?>(R.id.optionList)?.visibility = View.VISIBLE
    }

    /**
     * Looks up the check mark and label once per inflated row, so that binding does not repeat the
     * lookup.
     */
    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedImage: ImageView = itemView.findViewById(R.id.selectedImage)
        var optionText: TextView = itemView.findViewById(R.id.optionText)
    }

}

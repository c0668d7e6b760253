/*
 * Drives the player option sheet: a menu of rows (video quality, playback speed, text track,
 * scale, replay, repeat switch, cancel) that swaps itself for a RecyclerView list of choices when
 * a row with a click handler is tapped. onViewCreated binds the rows, registers the delegate as a
 * player event listener and decides which rows are visible. Each row handler builds OptionItems,
 * stores a matching handler in itemClickListener and calls showOptionItems. ItemAdapter renders
 * the items by type and, on a tap, runs itemClickListener before dismissing, and the handlers
 * apply the choice to the player or uiContext and report it through the event dispatcher. The
 * sheet also closes itself when an ad loads or content stops playing, and onDismiss removes the
 * listener.
 */
package com.naver.prismplayer.ui.option

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.MediaStreamSelector
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.player.findVideoQualityGroup
import com.naver.prismplayer.player.selectedVideoTrackId
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.textTrackId
import com.naver.prismplayer.player.selectVideoTrack
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.RepeatMode
import com.naver.prismplayer.ui.ObservableState
import com.naver.prismplayer.videoadvertise.AdEvent
import java.util.Locale

/**
 * Content delegate whose view lifecycle OptionDialog2 drives. menuItems decides which rows may
 * appear and in what order, nameProvider produces every display string, and onDismissListener runs
 * after the player listener is removed in onDismiss.
 */
open class DefaultDialogDelegate @JvmOverloads constructor(
    private val uiContext: PrismUiContext,
    private val menuItems: List<OptionMenuType> = DEFAULT_MENU_ITEMS,
    protected val nameProvider: OptionFactory = OptionDisplayNameFactory(),
    private val onDismissListener: (() -> Unit)? = null
) : OptionSheet, EventListener {
    /**
     * Dialog that hosts this delegate; dismiss() and showOptionItems do nothing while it is null,
     * and every list builder returns early when it yields no activity.
     */
    private var content: OptionDialog2? = null
    /**
     * Used as the logger tag and returned by getTitle.
     */
    private val title: String = "DefaultDialogDelegate"

    override fun getUiContext(): PrismUiContext = uiContext

    override fun getContent(): OptionDialog2? = content

    override fun setContent(content: OptionDialog2?) {
        this.content = content
    }

    override fun getTitle(): String = title
    /**
     * Speed values read from R.array.playback_speed_options in onViewCreated; being lateinit,
     * showSpeedList must not run before that, which holds for the speed row's click listener set
     * later in the same method.
     */
    private lateinit var speedList: IntArray
    /**
     * Upper bound for the resolutions (shorter side) that SAVE_DATA accepts, both for availability and
     * for the track it picks; the automatic entry (no resolution) is not one. Subclasses may override it.
     */
    protected open var maxHeight = 480
    /**
     * Single adapter reused for every list; showOptionItems only replaces its items.
     */
    private val adapter = ItemAdapter()

    /**
     * View references bound in onViewCreated; each stays null if its id is missing from the
     * inflated layout, and every use goes through a safe call.
     */
    private var titleText: TextView? = null
    private var quality: TextView? = null
    private var scale: TextView? = null
    private var speed: TextView? = null
    private var qualityLayout: View? = null
    private var textTrack: View? = null
    private var scaleLayout: View? = null
    private var replay: View? = null
    private var speedLayout: View? = null
    private var repeat: SwitchCompat? = null
    private var cancel: View? = null
    private var recycler: RecyclerView? = null

    /**
     * Handler for the list on screen; each list builder replaces it before showing its items, so a
     * tap always reaches the handler of the current list. It receives the tapped row view, its
     * item and its position.
     */
    protected var itemClickListener: ((View, OptionItem, Int) -> Unit)? = null

    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<OptionItem> = listOf()
            set(value) {
                field = value
                notifyItemRangeChanged(0, value.size)
            }

        /**
         * 1 maps to HeaderViewHolder, 2 to DescriptionViewHolder and any other value to
         * OptionViewHolder, matching onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Binds by holder class; option and description rows share the dimming, disabling and
         * tap-then-dismiss behaviour, while headers only show text.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is OptionViewHolder) {
                val item = items[position]
                holder.optionText.text = item.displayName.displayText
                holder.optionText.setTypeface(null, if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
                holder.label1.text = item.displayName.firstLabel
                holder.label2.text = item.displayName.secondLabel
                holder.label3.text = item.displayName.thirdLabel
                // Only label2 collapses when empty; label1 and label3 keep their space even with
                // no text.
                holder.label2.visibility = if (item.displayName.secondLabel.isEmpty()) View.GONE else View.VISIBLE
                // INVISIBLE rather than GONE keeps the check mark's space, so selected and
                // unselected rows lay out the same.
                holder.selectedImage.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
                holder.imageLabel.visibility = if (item.imageLabel == null) View.GONE else View.VISIBLE
                holder.image.setImageDrawable(item.imageLabel)
                // Unavailable rows are dimmed and disabled; a disabled view does not fire its
                // click listener, so the handler never runs for them.
                holder.itemView.alpha = if (item.isAvailable) 1f else 0.3f
                holder.itemView.isEnabled = item.isAvailable
                holder.itemView.setOnClickListener {
                    // The position is read at click time rather than captured at bind, so the item
                    // handed over is the one now at that row; the handler runs before dismiss,
                    // while the dialog is still attached.
                    itemClickListener?.invoke(holder.itemView, items[holder.adapterPosition], holder.adapterPosition)
                    dismiss()
                }
            } else if (holder is HeaderViewHolder) {
                // Header rows get no click listener, so tapping them neither calls
                // itemClickListener nor dismisses.
                holder.titleText.text = items[position].displayName.displayText
                holder.label1.text = items[position].displayName.firstLabel
            } else if (holder is DescriptionViewHolder) {
                val item = items[position]
                holder.titleText.text = item.displayName.displayText
                holder.titleText.setTypeface(null, if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)
                holder.label1.text = item.displayName.firstLabel
                holder.selectedImage.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
                holder.itemView.alpha = if (item.isAvailable) 1f else 0.3f
                holder.itemView.isEnabled = item.isAvailable
                // Same flow as option rows, except that dismissing depends on the tag of the item
                // captured when the row was bound.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(holder.itemView, items[holder.bindingAdapterPosition], holder.bindingAdapterPosition)
                    // the user option opens another list, so the dialog stays open
                    if (item.tag != DetailTrackOption.USER)
                        dismiss()
                }
            }
        }

        /**
         * Headers and descriptions use their own layouts; every other view type falls back to the
         * plain option row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                1 -> {
                    HeaderViewHolder(layoutInflater.inflate(R.layout.option_dialog_header, parent, false))
                }
                2 -> {
                    DescriptionViewHolder(layoutInflater.inflate(R.layout.option_dialog_description, parent, false))
                }
                else -> {
                    OptionViewHolder(layoutInflater.inflate(R.layout.option_dialog_item, parent, false))
                }
            }
        }
    }

    /**
     * Builds the text track list: a leading entry created from a null track, selected when the
     * player has no current timeline, then one entry per player timeline, selected when it equals
     * the current one and tagged with it.
     */
    private fun onClickSubtitle() {
        val activity = content?.activity ?: return
        // If the player is null the warning is logged and nothing is shown.
        val subtitles = uiContext.player?.timelines ?: run {
            Logger.warn(title, "onClickSubtitle: media is null")
            return
        }
        val optionItems = mutableListOf<OptionItem>()
        optionItems.add(
            OptionItem(
                nameProvider.createTrackOption(activity.baseContext, null),
                uiContext.player?.timeline == null
            )
        )
        optionItems.addAll(
            subtitles.map {
                OptionItem(
                    nameProvider.createTrackOption(activity.baseContext, it),
                    it == uiContext.player?.timeline,
                    it
                )
            }
        )
        // -12 reports a selected option
        itemClickListener = { view, item, _ ->
            when (val tag = item.tag) {
                is MediaText -> {
                    // A MediaText tag selects its id as the text track; any other tag, including
                    // the leading entry's, which is built without a tag argument, clears the
                    // selection and reports null.
                    uiContext.player?.textTrackId = tag.id
                    uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.TEXT_TRACK to tag.id)
                }
                else -> {
                    uiContext.player?.textTrackId = null
                    uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.TEXT_TRACK to null)
                }
            }
        }
        if (optionItems.isNotEmpty()) {
            showOptionItems(optionItems)
        }
    }

    /**
     * Builds the manual quality list from the player's video quality group: tracks are first
     * deduplicated by displayName, keeping the first of each, and then tracks with bitrate 0 are
     * dropped. For example, tracks 720p/3000, 720p/2800, 480p/1500 and a fourth with its own name
     * and bitrate 0 yield 720p/3000 and 480p/1500. A track is selected when its id matches the
     * player's selected video track id, and Dolby Vision tracks carry an icon.
     */
    protected open fun onTrackClicked() {
        val activity = content?.activity ?: return
        val player = uiContext.player ?: return
        val qualityGroup = player.findVideoQualityGroup() ?: return
        val qualities = qualityGroup.tracks ?: return
        val optionItems = qualities.distinctBy { it.displayName }.filter { it.bitrate != 0 }.map { quality ->
            OptionItem(
                displayName = nameProvider.createQualityTrackOption(activity.baseContext, quality),
                isSelected = quality.id == uiContext.player?.selectedVideoTrackId,
                tag = quality,
                imageLabel = if (quality.hdrType === HdrType.DOLBY_VISION) ContextCompat.getDrawable(activity, R.drawable.ic_dolby_vision) else null
            )
        }.toMutableList()
        // Header row at index 0 shows the current video quality's name; its type 1 makes the
        // adapter bind it as a non-clickable header.
        optionItems.add(0, OptionItem(
            displayName = OptionDisplayName(
                activity.baseContext.getString(R.string.current_video),
                player.videoQuality?.displayName.toString()
            ),
            type = 1
        ))
        // Picking a track selects it, reports VIDEO_QUALITY with its id, and stores USER so the
        // detail list marks USER as selected next time.
        itemClickListener = { view, item, _ ->
            val tag = item.tag
            if (tag is VideoQuality2) {
                player.selectVideoTrack(tag.id)
                uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.VIDEO_QUALITY to tag.id)
                uiContext.detailTrackOption = DetailTrackOption.USER
            }
        }
        showOptionItems(optionItems)
    }

    /**
     * Builds the first-level quality list with one description row per DetailTrackOption, in enum
     * order, marking the one stored in uiContext.detailTrackOption. autoAvailable means at least
     * one track has a non-zero bitrate; it gates HIGH, SAVE_DATA and USER, while RECOMMEND is
     * always offered.
     */
    protected open fun showDetailTrackList() {
        val activity = content?.activity ?: return
        val player = uiContext.player ?: return
        val qualityGroup = player.findVideoQualityGroup() ?: return
        val qualities = qualityGroup.tracks ?: return
        val option = uiContext.detailTrackOption
        val autoAvailable = qualities.any { it.bitrate != 0 }
        val optionItems = DetailTrackOption.values().map { opt ->
            OptionItem(
                displayName = nameProvider.createDetailTrackOption(activity.baseContext, opt),
                isSelected = option == opt,
                tag = opt,
                isAvailable = when (opt) {
                    DetailTrackOption.RECOMMEND -> true
                    // HIGH and SAVE_DATA are also disabled while the live traffic params force low
                    // resolution; onViewCreated likewise resets the stored option to RECOMMEND in
                    // that case when the current quality is automatic.
                    DetailTrackOption.HIGH -> autoAvailable && !isLowResolutionForced()
                    // Resolution 0 lies outside 1..maxHeight, so tracks without a resolution never
                    // make SAVE_DATA available.
                    DetailTrackOption.SAVE_DATA -> autoAvailable && qualities.any { it.resolution in 1..maxHeight } && !isLowResolutionForced()
                    DetailTrackOption.USER -> autoAvailable
                },
                type = 2
            )

        }.toMutableList()
        // Same non-clickable header as the manual list, showing the current quality's name.
        optionItems.add(0, OptionItem(
            displayName = OptionDisplayName(
                activity.baseContext.getString(R.string.current_video),
                uiContext.player?.videoQuality?.displayName.toString()
            ),
            type = 1)
        )
        // Each choice switches the track and stores the option, except USER, which only opens the
        // manual list; the stored option then changes only when a track is picked there. The
        // report at the end is sent for every tag, USER included.
        itemClickListener = { view, item, _ ->
            when (item.tag) {
                DetailTrackOption.RECOMMEND -> {
                    // The track comes from MediaStreamSelector.findVideoTrack2 over all video
                    // track groups; a null result is passed on as a null id to selectVideoTrack.
                    player.selectVideoTrack(MediaStreamSelector.findVideoTrack2(player.videoTrackGroups, 0)?.id)
                    uiContext.detailTrackOption = DetailTrackOption.RECOMMEND
                }
                DetailTrackOption.HIGH -> {
                    // Highest-bitrate track of the quality group; for bitrates 800, 1500 and 3000
                    // the 3000 track is chosen.
                    player.selectVideoTrack(qualities.maxByOrNull { it.bitrate }?.id)
                    uiContext.detailTrackOption = DetailTrackOption.HIGH
                }
                DetailTrackOption.SAVE_DATA -> {
                    // If no quality has a resolution up to maxHeight, the track is left
                    // unchanged, but the option is still recorded as SAVE_DATA.
                    qualities.filter { q -> q.resolution in 1..maxHeight }.maxByOrNull { it.bitrate }?.let {
                        // With maxHeight 480 and tracks 360/800, 480/1200 and 720/2500, only the
                        // first two pass the filter and the 480/1200 track is selected.
                        player.selectVideoTrack(it.id)
                    }
                    uiContext.detailTrackOption = DetailTrackOption.SAVE_DATA
                }
                DetailTrackOption.USER -> {
                    // Replaces the shown list and itemClickListener with the manual track list;
                    // the adapter skips dismiss for this tag, so the new list stays on screen.
                    onTrackClicked()
                }
            }
            uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.DETAIL_VIDEO_QUALITY to item.tag)
        }

        showOptionItems(optionItems)
    }

    /**
     * Offers two scale entries tagged 0 and 2, read from and written back to
     * uiContext.currentPosition, each named by nameProvider.createSubtitleOption.
     */
    private fun showScaleList() {
        val activity = content?.activity ?: return
        val optionItems = arrayListOf(
            OptionItem(
                displayName = nameProvider.createSubtitleOption(activity.baseContext, 0),
                isSelected = uiContext.currentPosition.value == 0,
                tag = 0
            ),
            OptionItem(
                displayName = nameProvider.createSubtitleOption(activity.baseContext, 2),
                isSelected = uiContext.currentPosition.value == 2,
                tag = 2
            )
        )

        itemClickListener = { view, item, _ ->
            val value = item.tag
            when (value) {
                is Int -> {
                    (uiContext.currentPosition as ObservableState<Int>).set(value)
                    // Only Int tags are handled, and the state is updated before the report is
                    // sent.
                    uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.SCALE_MODE to value)
                }
            }
        }

        showOptionItems(optionItems)
    }

    /**
     * Builds one entry per value in speedList, named by nameProvider.createQualityOption, and
     * marks the entry equal to the player's repeatMode; picking one writes that value to the
     * player's repeatMode and reports PLAYBACK_SPEED. Returns early without an activity or a
     * player, and shows nothing when the array is empty.
     */
    private fun showSpeedList() {
        val activity = content?.activity ?: return
        val player = uiContext.player ?: return
        val current = player.repeatMode
        val optionItems: List<OptionItem> = speedList.mapIndexed { index, it ->
            OptionItem(
                displayName = nameProvider.createQualityOption(activity.baseContext, it),
                isSelected = speedList[index] == current,
                tag = it
            )
        }
        itemClickListener = { view, item, _ ->
            when (val value = item.tag) {
                is Int -> {
                    uiContext.player?.repeatMode = value
                    uiContext.eventDispatcher.dispatchViewEvent(view, -12, OptionMenuType.PLAYBACK_SPEED to value)
                }
            }
        }
        if (optionItems.isNotEmpty()) {
            showOptionItems(optionItems)
        }
    }

    /**
     * Switch on maps to RepeatMode.ONE and off to ALL; the state is set first and
     * uiContext.repeatMode is then copied from it, so both hold the same mode.
     */
    protected open fun setRepeatOne(b: Boolean) {
        uiContext.repeatModeState.set(if (b) RepeatMode.ONE else RepeatMode.ALL)
        uiContext.repeatMode = uiContext.repeatModeState.value
    }

    /**
     * Shows any item list with a caller-supplied handler; the adapter still dismisses the sheet
     * after each tap on an option row.
     */
    fun showOptions(optionItems: List<OptionItem>, onItemClick: ((View, OptionItem, Int) -> Unit)) {
        this.itemClickListener = onItemClick
        showOptionItems(optionItems)
    }

    /**
     * Switches the sheet from the menu to the list: the adapter gets the items, the menu layout is
     * hidden, and the recycler is shown and scrolled back to the first row, so a list opened after
     * a longer one does not start mid-way.
     */
    protected fun showOptionItems(optionItems: List<OptionItem>) {
        adapter.items = optionItems
        content?.view?.findViewById<View>(R.id.optionMenuLayout)?.visibility = View.GONE
        content?.view?.findViewById<View>(R.id.optionRecyclerView)?.visibility = View.VISIBLE
        recycler?.scrollToPosition(0)
    }

    /**
     * True only when the player has a live.LiveTrafficParams property whose text contains
     * FORCE_LOW_RESOLUTION in any letter case; a missing player or property gives false.
     */
    private fun isLowResolutionForced(): Boolean {
        val liveTrafficParams = uiContext.player?.properties?.get("live.LiveTrafficParams") ?: return false
        // Locale.ROOT keeps the uppercase conversion independent of the device locale.
        return liveTrafficParams.toString().uppercase(Locale.ROOT).contains("FORCE_LOW_RESOLUTION")
    }

    /**
     * Inflates the sheet layout that holds both the menu rows and the option recycler looked up in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.option_dialog, container)
    }

    /**
     * Requires a player: without one the dialog is dismissed before any listener is added.
     * Otherwise the delegate registers for player events, which onDismiss undoes, then binds the
     * views, fills the row summaries and sets each row's visibility and click handler.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        uiContext.player ?: run { dismiss(); return }
        uiContext.player?.addEventListener(this)
        val player = uiContext.player ?: return
        recycler = view.findViewById<RecyclerView>(R.id.optionRecyclerView)?.also {
            // No item animator, so replacing the list rebinds rows in place; the recycler starts
            // hidden because the menu is shown first.
            it.itemAnimator = null
            it.adapter = adapter
            it.visibility = View.GONE
        }

        // titleText is bound to qualityText and quality to subtitleText; the summaries below
        // follow these bindings.
        titleText = view.findViewById<TextView>(R.id.qualityText)
        quality = view.findViewById<TextView>(R.id.subtitleText)
        speed = view.findViewById<TextView>(R.id.speedText)
        scale = view.findViewById<TextView>(R.id.scaleText)

        qualityLayout = view.findViewById<View>(R.id.qualityLayout)
        scaleLayout = view.findViewById<View>(R.id.scaleLayout)
        textTrack = view.findViewById<View>(R.id.subtitleLayout)
        speedLayout = view.findViewById<View>(R.id.speedLayout)
        replay = view.findViewById<View>(R.id.replayLayout)
        repeat = view.findViewById<SwitchCompat>(R.id.repeatSwitch)
        cancel = view.findViewById<View>(R.id.cancelButton)
        speedList = view.resources.getIntArray(R.array.playback_speed_options)

        // HIGH and SAVE_DATA are disabled while low resolution is forced, so with an automatic
        // quality the stored option falls back to RECOMMEND before the title is built.
        if (isLowResolutionForced() && player.videoQuality?.isAuto == true) uiContext.detailTrackOption = DetailTrackOption.RECOMMEND
        // The quality summary joins the stored option's title and the current video track's
        // display text with a space.
        titleText?.text = uiContext.detailTrackOption.getTitle(view.context) + " " + nameProvider.createQualityTrackOption(view.context, player.videoTrack).displayText
        quality?.text = nameProvider.createTrackOption(view.context, player.timeline).displayText
        // The speed summary is named from the player's repeatMode through createQualityOption, the
        // same pairing showSpeedList uses.
        speed?.text = nameProvider.createQualityOption(view.context, player.repeatMode).displayText
        scale?.text = nameProvider.createSubtitleOption(view.context, uiContext.currentPosition.value).displayText

        // bringToFront moves each row to the end of its parent's children, so after the loop the
        // listed rows sit at the end in menuItems order and unlisted rows keep their earlier
        // places. A duplicate type moves its row again, so its last occurrence decides, and types
        // without a row, such as CANCEL, are skipped.
        menuItems.forEach {
            when (it) {
                OptionMenuType.VIDEO_QUALITY -> qualityLayout?.bringToFront()
                OptionMenuType.SCALE_MODE -> scaleLayout?.bringToFront()
                OptionMenuType.TEXT_TRACK -> textTrack?.bringToFront()
                OptionMenuType.PLAYBACK_SPEED -> speedLayout?.bringToFront()
                OptionMenuType.REPLAY -> replay?.bringToFront()
                else -> {}
            }
        }

        // -4 reports a click on a menu entry
        val isCasting = CastHelper.isCastConnected(player)
        // The quality row needs no cast session, VIDEO_QUALITY in menuItems and a non-empty track
        // list in the quality group.
        qualityLayout?.visibility = if (!isCasting && menuItems.contains(OptionMenuType.VIDEO_QUALITY) &&
            player.findVideoQualityGroup()?.tracks?.isNotEmpty() == true) View.VISIBLE else View.GONE
        // Each row click opens its list first and then reports the row through the dispatcher.
        qualityLayout?.setOnClickListener { view ->
            showDetailTrackList()
            uiContext.eventDispatcher.dispatchViewEvent(view, -4, OptionMenuType.VIDEO_QUALITY)
        }

        // The speed row is hidden for live playback.
        speedLayout?.visibility = if (!player.isLive && menuItems.contains(OptionMenuType.PLAYBACK_SPEED)) View.VISIBLE else View.GONE
        speedLayout?.setOnClickListener { view ->
            showSpeedList()
            uiContext.eventDispatcher.dispatchViewEvent(view, -4, OptionMenuType.PLAYBACK_SPEED)
        }

        // The text track row needs at least one timeline on the player.
        textTrack?.visibility = if (player.timelines.isNotEmpty() && menuItems.contains(OptionMenuType.TEXT_TRACK)) View.VISIBLE else View.GONE
        textTrack?.setOnClickListener { view ->
            onClickSubtitle()
            uiContext.eventDispatcher.dispatchViewEvent(view, -4, OptionMenuType.TEXT_TRACK)
        }

        // The scale row is hidden while casting, in DVR or while loading; because of != true, a
        // null state counts as false.
        scaleLayout?.visibility = if (!isCasting && uiContext.isDvr.get() != true && uiContext.isLoading.get() != true &&
            menuItems.contains(OptionMenuType.SCALE_MODE)) View.VISIBLE else View.GONE
        scaleLayout?.setOnClickListener { view ->
            showScaleList()
            uiContext.eventDispatcher.dispatchViewEvent(view, -4, OptionMenuType.SCALE_MODE)
        }

        // The replay row is hidden while casting or when lockEnabled is true.
        replay?.visibility = if (!isCasting && uiContext.lockEnabled.get() != true && menuItems.contains(OptionMenuType.REPLAY)) View.VISIBLE else View.GONE

        // The checked state is set before the listener is attached, so the initial value does not
        // call setRepeatOne.
        repeat?.isChecked = uiContext.repeatModeState.value == RepeatMode.ONE
        repeat?.setOnCheckedChangeListener { _, isChecked ->
            setRepeatOne(isChecked)
        }

        // Cancel reports CANCEL and closes the sheet without choosing anything.
        cancel?.setOnClickListener { view ->
            uiContext.eventDispatcher.dispatchViewEvent(view, -4, OptionMenuType.CANCEL)
            dismiss()
        }
    }

    /**
     * Undoes onViewCreated's listener registration before notifying the caller's
     * onDismissListener.
     */
    override fun onDismiss() {
        super<OptionSheet>.onDismiss()
        uiContext.player?.removeEventListener(this)
        onDismissListener?.invoke()
    }

    /**
     * Does nothing when no dialog is attached.
     */
    private fun dismiss() {
        content?.dismissSafely()
    }

    /**
     * A loaded ad closes the sheet; other ad events are ignored.
     */
    override fun onAdEvent(event: AdEvent) {
        if (event.type == AdEvent.AdEventType.LOADED) {
            dismiss()
        }
    }

    /**
     * Any state change closes the sheet unless the player is playing content; a null player also
     * closes it.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        if (uiContext.player?.isPlayingContent != true) dismiss()
    }

    /**
     * Views are looked up once per holder, so binding only sets text, visibility and listeners.
     */
    class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var selectedImage: ImageView = itemView.findViewById(R.id.selectedImage)
        var optionText: TextView = itemView.findViewById(R.id.optionText)
        var label1: TextView = itemView.findViewById(R.id.label1)
        var label2: TextView = itemView.findViewById(R.id.label2)
        var label3: TextView = itemView.findViewById(R.id.label3)
        var imageLabel: View = itemView.findViewById(R.id.imageLabel)
        var image: ImageView = itemView.findViewById(R.id.image)
    }

    class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        var titleText: TextView = headerView.findViewById(R.id.titleText)
        var label1: TextView = headerView.findViewById(R.id.label1)
    }

    class DescriptionViewHolder(descriptionView: View) : RecyclerView.ViewHolder(descriptionView) {
        var selectedImage: ImageView = descriptionView.findViewById(R.id.selectedImage)
        var titleText: TextView = descriptionView.findViewById(R.id.titleText)
        var label1: TextView = descriptionView.findViewById(R.id.label1)
    }

    companion object {
        /**
         * Rows allowed when no menu list is given; REPLAY is not among them, so its row stays
         * hidden by default.
         */
        val DEFAULT_MENU_ITEMS = listOf(
            OptionMenuType.VIDEO_QUALITY,
            OptionMenuType.SCALE_MODE,
            OptionMenuType.TEXT_TRACK,
            OptionMenuType.PLAYBACK_SPEED,
        )

        /**
         * All factory and show helpers are static for Java callers and lead to createInstance,
         * filling omitted arguments with the same defaults as the constructor.
         */
        @JvmStatic
        fun create(uiContext: PrismUiContext) = createInstance(uiContext)

        @JvmStatic
        fun createWithMenuItems(uiContext: PrismUiContext, menuItems: List<OptionMenuType>) =
            createInstance(uiContext, menuItems)

        @JvmStatic
        fun createWithNameProvider(uiContext: PrismUiContext, menuItems: List<OptionMenuType>, nameProvider: OptionFactory) =
            createInstance(uiContext, menuItems, nameProvider)

        @JvmStatic
        fun createInstance(uiContext: PrismUiContext, menuItems: List<OptionMenuType> = DEFAULT_MENU_ITEMS, nameProvider: OptionFactory = OptionDisplayNameFactory(), onDismissListener: (() -> Unit)? = null) =
            DefaultDialogDelegate(uiContext, menuItems, nameProvider, onDismissListener)

        @JvmStatic
        fun show(fragmentManager: FragmentManager, uiContext: PrismUiContext) {
            showWithCallback(fragmentManager, uiContext)
        }

        @JvmStatic
        fun showWithMenuItems(fragmentManager: FragmentManager, uiContext: PrismUiContext, menuItems: List<OptionMenuType>) {
            showWithCallback(fragmentManager, uiContext, menuItems)
        }

        @JvmStatic
        fun showWithNameProvider(fragmentManager: FragmentManager, uiContext: PrismUiContext, menuItems: List<OptionMenuType>, nameProvider: OptionFactory) {
            showWithCallback(fragmentManager, uiContext, menuItems, nameProvider)
        }

        /**
         * Creates a delegate and hands it to OptionDialog2.show; the other show helpers all
         * delegate here.
         */
        @JvmStatic
        fun showWithCallback(fragmentManager: FragmentManager, uiContext: PrismUiContext, menuItems: List<OptionMenuType> = DEFAULT_MENU_ITEMS, nameProvider: OptionFactory = OptionDisplayNameFactory(), onDismissListener: (() -> Unit)? = null) {
            OptionDialog2.show(fragmentManager, createInstance(uiContext, menuItems, nameProvider, onDismissListener))
        }
    }
}

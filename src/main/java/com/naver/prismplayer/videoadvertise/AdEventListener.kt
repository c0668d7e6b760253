package com.naver.prismplayer.videoadvertise

import android.view.ViewGroup
import events.Session

/**
 * A [StreamAdContainer] on a host layout: stream ads are shown in [containerView].
 */
class AdEventListener(private var containerView: ViewGroup) : StreamAdContainer {
    private val adViews = mutableListOf<AdViewItem>()

    var session: Session? = null
        private set

    override fun setSession(session: Session?) {
        this.session = session
    }

    override fun setContainerView(container: ViewGroup) {
        containerView = container
    }

    override fun getContainerView(): ViewGroup = containerView

    override fun getAdViews(): Collection<AdViewItem> = adViews

    override fun setAdViews(adViews: Collection<AdViewItem>) {
        this.adViews.clear()
        this.adViews.addAll(adViews)
    }
}

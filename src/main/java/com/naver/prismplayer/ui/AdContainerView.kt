package com.naver.prismplayer.ui

/**
 * Marks the view group that holds a player view together with its ad and control views.
 * [PrismPlayerView] binds the descendants of the nearest such ancestor instead of its own.
 */
interface AdContainerView

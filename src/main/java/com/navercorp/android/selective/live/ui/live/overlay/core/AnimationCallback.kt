package com.navercorp.android.selective.live.ui.live.overlay.core

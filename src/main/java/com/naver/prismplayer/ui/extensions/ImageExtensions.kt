package com.naver.prismplayer.ui.extensions

import android.net.Uri
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Loads the image at [uri] into the view; an empty or missing address clears it.
 */
fun ImageView.load(uri: Uri?) {
    if (uri == null || uri == Uri.EMPTY) {
        Picasso.get().cancelRequest(this)
        setImageDrawable(null)
        return
    }
    Picasso.get().load(uri).into(this)
}

fun ImageView.load(url: String?) = load(url?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) })

fun ImageView.loadImage(uri: Uri?) = load(uri)

fun ImageView.loadImage(url: String?) = load(url)

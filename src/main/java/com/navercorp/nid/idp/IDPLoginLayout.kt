/*
 * Wraps one provider's icon in a horizontal LinearLayout: the ImageView shows the IdpInfo's icon,
 * uses its name as accessibility text, and only the icon, not the row, takes clicks.
 */
package com.navercorp.nid.idp

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * One identity provider's icon in the social login row.
 */
class IDPLoginLayout(context: Context, info: NidIDPInjector.IdpInfo) : LinearLayout(context) {
    private val icon = ImageView(context).apply {
        setImageResource(info.iconResourceId)
        contentDescription = info.name
    }

    init {
        addView(icon)
    }

    fun setIconOnClickListener(listener: View.OnClickListener) {
        icon.setOnClickListener(listener)
    }
}

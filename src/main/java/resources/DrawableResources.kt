package resources

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads a drawable (or a colour) resource as a Drawable, with AppCompat's vector support.
 */
object DrawableResources {
    @JvmStatic
    fun getDrawable(context: Context, resourceId: Int): Drawable? = AppCompatResources.getDrawable(context, resourceId)
}

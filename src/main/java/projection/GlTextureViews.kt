package projection

import android.content.Context
import android.view.View

/**
 * Makes the TextureView that draws with GL for a projection renderer, when the renderer library
 * that has one is installed; null otherwise, and the caller falls back to a GLSurfaceView.
 */
object GlTextureViews {
    private const val GL_TEXTURE_VIEW_CLASS_NAME = "com.naver.prismplayer.video.omnidirection.md360.GLTextureView"

    @JvmStatic
    fun create(context: Context): View? = runCatching {
        Class.forName(GL_TEXTURE_VIEW_CLASS_NAME).getConstructor(Context::class.java).newInstance(context) as View
    }.getOrNull()
}

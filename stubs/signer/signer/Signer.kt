// Stands in for the URL-signing library (package signer, a native gomobile binding) that the
// player's utils/UriUtils.kt calls; the native library can't be had here.
package signer

/**
 * The signing entry points UriUtils calls: a key made from the key text, and a URL signed with it.
 * The stand-in has no signing secret, so a signed URL is the URL as given.
 */
object Signer {
    @JvmStatic
    fun createKey(key: String): String = key

    @JvmStatic
    fun sign(key: String, url: String): String = url
}

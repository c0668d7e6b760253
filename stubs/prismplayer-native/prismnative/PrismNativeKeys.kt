// Stands in for the player's native library (libprismplayer.so: the key store behind
// NativeSupport.nativeGetKey), which can't be had here. It holds no keys: it answers the server
// addresses the key store hands out, pointed at the stand-in server, and null for every secret.
package prismnative

object PrismNativeKeys {
    /**
     * The base URL of the server that stands in for the player's API hosts (a test sets it to
     * StandInServer's URL); while it is null every key is missing, as with no native library.
     */
    @JvmStatic
    @Volatile
    var baseUrl: String? = null

    /**
     * The address stored under [storeType], by the role the player's *Uri objects give each index;
     * secrets (tokens, salts, HMAC keys) are null.
     */
    @JvmStatic
    fun getKey(storeType: Int): String? {
        val base = baseUrl?.trimEnd('/') ?: return null
        return when (storeType) {
            in 50..55 -> "$base/prism/playinfo/"
            in 56..58 -> "$base/prism/playapi3/"
            in 59..61 -> "$base/prism/audio/"
            in 62..64 -> "$base/prism/live/"
            in 65..67 -> "$base/qoe/policy"
            70, 71 -> "$base/prism/gpop"
            else -> null
        }
    }
}

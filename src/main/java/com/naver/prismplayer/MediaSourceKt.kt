/*
 * Typed accessors over a MediaSource2's extras map. Each getter reads a fixed key and casts it
 * safely, falling back to a default or null when the key is missing or holds another type. Each
 * setter writes the same key through writableExtras. Nullable setters remove the key on null, so
 * the matching getter returns null again. withFilter and asMediaSource wrap a source or an
 * observable in another MediaSource2.
 */
package com.naver.prismplayer

/**
 * A missing dimension yields a new MediaDimension() on each read, so changes to that default are
 * lost unless it is stored with setMediaDimension.
 */
val MediaSource2.mediaDimension: MediaDimension
    get() = extras["Source.MediaDimension"] as? MediaDimension ?: MediaDimension()

// falls back to the "time unset" marker
val MediaSource2.initialPosition: Long
    get() = extras["Source.initialPosition"] as? Long ?: -9223372036854775807L

val MediaSource2.nextSource: MediaSource2?
    get() = extras["Source.nextSource"] as? MediaSource2

val MediaSource2.resolution: Int
    get() = extras["Source.Resolution"] as? Int ?: 0

val MediaSource2.serviceName: String?
    get() = extras["Source.serviceName"] as? String

/**
 * What the application attached to [source] for its media (MediaMeta.extraInfo), or null.
 */
fun getExtraInfo(source: MediaSource2): Any? = source.extras["Source.extraInfo"]

val MediaSource2.isLive: Boolean
    get() = extras["Source.isLive"] as? Boolean ?: false

/**
 * Returns a new FilteredMediaSource over this source. The filter is not called here.
 */
fun MediaSource2.withFilter(filter: (Media) -> Media): MediaSource2 {
    return FilteredMediaSource(this, filter)
}

/**
 * The extras map to write the values into (a source's extras are created mutable).
 */
@Suppress("UNCHECKED_CAST")
private val MediaSource2.writableExtras: MutableMap<String, Any>
    get() = extras as MutableMap<String, Any>

fun MediaSource2.setMediaDimension(value: MediaDimension) {
    writableExtras["Source.MediaDimension"] = value
}

/**
 * The value is stored as a Long, the type initialPosition casts to. A value of any other type
 * under this key reads back as the fallback.
 */
fun MediaSource2.setInitialPosition(position: Long) {
    writableExtras["Source.initialPosition"] = position
}

/**
 * Stored as a Boolean to match isLive's cast. Any other type under this key reads back as false.
 */
fun MediaSource2.setLive(live: Boolean) {
    writableExtras["Source.isLive"] = live
}

fun MediaSource2.setNextSource(nextSource: MediaSource2?) {
    if (nextSource == null) {
        writableExtras.remove("Source.nextSource")
    } else {
        writableExtras["Source.nextSource"] = nextSource
    }
}

/**
 * Null removes the key, so getExtraInfo reads back as null.
 */
fun MediaSource2.setExtraInfo(extraInfo: Any?) {
    if (extraInfo == null) {
        writableExtras.remove("Source.extraInfo")
    } else {
        writableExtras["Source.extraInfo"] = extraInfo
    }
}

fun MediaSource2.setResolution(resolution: Int) {
    writableExtras["Source.Resolution"] = resolution
}

fun MediaSource2.setServiceName(serviceName: String?) {
    if (serviceName == null) {
        writableExtras.remove("Source.serviceName")
    } else {
        writableExtras["Source.serviceName"] = serviceName
    }
}

fun MediaObservable.asMediaSource(): MediaSource2 = LoaderMediaSource(this)

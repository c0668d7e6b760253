/*
 * Pools objects keyed by identity, moving each one between an in-use map and an ExpiringHashMap of
 * idle objects. checkOut returns the first idle object the validator accepts, otherwise allocates
 * a new one while the combined count is below maxPoolSize, and otherwise returns null. checkIn
 * puts an object back among the idle ones with a fresh deadline, and idle objects left there past
 * expirationTimeMs go to the deleter once expireEntries is called.
 */
package com.navercorp.vtech.filterrecipe.util

class ExpiringObjectPool<T : Any>(
    val maxPoolSize: Int,
    val expirationTimeMs: Long,
    val allocator: Allocator<T>,
    val deleter: Deleter<T> = defaultDeleter<T>(),
    val validator: Validator<T> = defaultValidator<T>(),
) {

    fun interface Allocator<T> {
        fun create(params: Map<String, Any?>): T
    }

    fun interface Deleter<T> {
        fun free(obj: T)
    }

    fun interface Validator<T> {
        fun validate(obj: T, params: Map<String, Any?>): Boolean
    }

    private val objectsInUse = mutableMapOf<Int, T>()
    private val availableObjects =
        ExpiringHashMap<Int, T>(
            expirationTimeMs = expirationTimeMs,
            onEntryExpired = { _, v ->
                deleter.free(v)
            }
        )

    fun checkIn(obj: T) {
        val key = obj.toKey()
        // Throws IllegalArgumentException for an object that is not currently checked out from
        // this pool.
        require(objectsInUse.containsKey(key))
        objectsInUse.remove(key)
        availableObjects[key] = obj
    }

    fun checkOut(params: Map<String, Any?> = emptyMap()): T? {
        // Idle objects are scanned in the order they were checked in, oldest first.
        val validEntry = availableObjects.entries.firstOrNull {
            validator.validate(it.value, params)
        }
        val obj: T = if (validEntry != null) {
            val (key: Int, obj: T) = validEntry
            availableObjects.remove(key)
            objectsInUse[validEntry.key] = validEntry.value

            obj
        } else if (getSize() >= maxPoolSize) {
            return null
        } else {
            val newObj = allocator.create(params)
            objectsInUse[newObj.toKey()] = newObj
            newObj
        }
        return obj
    }

    fun expireEntries() {
        availableObjects.expireEntries()
    }

    fun getSize(): Int {
        return objectsInUse.size + availableObjects.size
    }

    /**
     * Frees every object, including those still checked out.
     */
    fun release() {
        for ((_, obj) in availableObjects) {
            deleter.free(obj)
        }
        for ((_, obj) in objectsInUse) {
            deleter.free(obj)
        }
        availableObjects.clear()
        objectsInUse.clear()
    }
}

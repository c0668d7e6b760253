/*
 * Wraps a CompositeDisposable and adds a tag-to-disposable map, so a disposable can be replaced or
 * removed by its tag. The inner composite holds and disposes everything. The map is only an index:
 * it is pruned when a disposable leaves through remove or delete, and emptied by clear and
 * dispose.
 */
package com.naver.prismplayer.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

class TaggedCompositeDisposable : Disposable, DisposableContainer {

    private val disposables = CompositeDisposable()
    private val tagged = HashMap<Any, Disposable?>()

    /**
     * delete takes the disposable out without disposing it, unlike remove; tag entries are dropped
     * only when the composite actually held it.
     */
    override fun delete(disposable: Disposable?): Boolean =
        if (disposable?.takeIf { deleteInternal(it) } != null) {
            removeTaggedValue(disposable)
            true
        } else {
            false
        }

    override fun isDisposed(): Boolean = disposables.isDisposed

    override fun add(disposable: Disposable?): Boolean =
        disposable?.takeIf { addInternal(it) } != null

    override fun remove(disposable: Disposable?): Boolean =
        if (disposable?.takeIf { removeInternal(it) } != null) {
            removeTaggedValue(disposable)
            true
        } else {
            false
        }

    fun addTagged(tag: Any, disposable: Disposable): Boolean {
        // A disposable already stored under this tag is deleted, so it leaves the composite
        // without being disposed.
        if (tagged[tag] != null) {
            deleteTagged(tag)
        }
        tagged[tag] = disposable
        return addInternal(disposable)
    }

    fun removeTagged(tag: Any): Boolean =
        tagged[tag]?.let {
            remove(it)
        } ?: false

    fun deleteTagged(tag: Any): Boolean =
        tagged[tag]?.let {
            delete(it)
        } ?: false

    private fun removeTaggedValue(disposable: Disposable) {
        // Scans every entry, so a disposable stored under several tags loses all of them.
        tagged.filterValues { it == disposable }.let {
            tagged.entries.removeAll(it.entries)
        }
    }

    fun clear() {
        tagged.clear()
        disposables.clear()
    }

    /**
     * The infix or evaluates both sides, so every disposable is added; the result is true if any
     * add succeeded.
     */
    fun addAll(vararg disposables: Disposable): Boolean =
        disposables.fold(false) { acc: Boolean, disposable: Disposable ->
            acc or add(disposable)
        }

    override fun dispose() {
        tagged.clear()
        disposables.dispose()
    }

    fun size() = disposables.size()

    private fun removeInternal(disposable: Disposable): Boolean = disposables.remove(disposable)
    private fun deleteInternal(disposable: Disposable): Boolean = disposables.delete(disposable)
    private fun addInternal(disposable: Disposable): Boolean = disposables.add(disposable)
}

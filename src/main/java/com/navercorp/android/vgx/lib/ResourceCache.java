/*
 * Base cache that decides at register time where a GL resource lives: keep-alive pinned resources
 * go into the pool as shared entries, keep-alive unpinned ones into its recycled lists, and others
 * onto a deferred list. Deferred resources are destroyed when the GL context changes or when they
 * are unregistered. Pooled resources go back through unregister and are pruned by evictUnused once
 * their reference count reaches zero.
 */
package com.navercorp.android.vgx.lib;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ResourceCache {
	private ResourcePool store = new ResourcePool();
	private List<GlResource> deferredResources = new LinkedList<GlResource>();

	private GL10 glContext = null;

	protected GlResource acquire(String key) {
		GlResource resource = store.take(key);
		// Each acquire adds one reference, which evictUnused later takes away again for unpinned
		// entries.
		resource.incrementRef();
		return resource;
	}

	protected ResourcePool getStore() {
		return store;
	}

	protected void register(GlResource resource) {
		if (resource.isKeepAlive() == true) {
			if (resource.isPinned() == true) {
				store.put(resource);
			} else {
				store.addRecycled(resource);
			}
		} else {
			if (resource.isPinned() == true) {
				// A pinned resource must also be keep-alive; pinned without keep-alive is rejected
				// here and in unregister.
				throw new RuntimeException("Non-cacheable resource must be non-sharable.");
			}
			deferredResources.add(resource);
		}
	}

	public void setGlContext(GL10 newGl) {
		store.setGl(newGl);
		// The store gets the new context every time, but deferred resources are destroyed only
		// when the context actually changes; passing the same context again keeps them.
		if (glContext != newGl) {
			glContext = newGl;
			for (GlResource resource : deferredResources) {
				resource.destroy();
			}
			deferredResources.clear();
		}
	}

	public void evictUnused() {
		// non-pinned resources lose a reference; unreferenced ones are destroyed
		for (List<GlResource> recycled : store.getCache().values()) {
			Iterator<GlResource> recycledResources = recycled.iterator();
			while (recycledResources.hasNext()) {
				GlResource resource = recycledResources.next();
				// Pinned entries keep their count, so they are removed only when it is already
				// zero or below.
				if (resource.isPinned() == false) {
					resource.decrementRef();
				}
				if (resource.getRefCount() <= 0) {
					resource.destroy();
					// Removing through the iterator lets the list change during the loop without a
					// ConcurrentModificationException.
					recycledResources.remove();
				}
			}
		}
	}

	protected void unregister(GlResource resource) {
		if (resource.isKeepAlive() == true) {
			store.restore(resource);
		} else {
			if (resource.isPinned() == true) {
				throw new RuntimeException("Non-cacheable resource must be non-sharable.");
			}
			// Taken off the deferred list before destroy so a later context change does not
			// destroy it again.
			deferredResources.remove(resource);
			resource.destroy();
		}
	}

	public void onReset() {

	}

	public void releaseAll() {
		if (store != null) {
			store.clear();
		}

		if (deferredResources != null) {
			for (GlResource resource : deferredResources) {
				resource.destroy();
			}
		}
	}
}

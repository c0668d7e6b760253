/*
 * Holds the state of one OpenGL object: its GL id, a cache key, a slot, keep-alive and pinned
 * flags, and a reference count kept between 0 and maxRefCount. Subclasses create the GL object,
 * store its id with setGlId and delete it in destroy(). ResourcePool groups instances by cache key
 * and uses the pinned flag to decide which ones stay in its cache.
 */
package com.navercorp.android.vgx.lib;

public abstract class GlResource {
    private String cacheKey;
    private String type = null;
    /**
     * Only ids above zero mean a live GL object, so both -1 and 0 count as not created.
     */
    private int glId = -1;
    private int slot = -1;
    private int refCount = -1;
    private int maxRefCount = 3;
    private boolean keepAlive = false;
    private boolean pinned = false;
    
    public GlResource(String type) {
        setType(type);
    }
    
    public abstract void destroy();
    
    public void decrementRef() {
        // Clamps at the bottom: starting from 1, the first call gives 0, and the second goes to -1
        // and is set back to 0.
        if(maxRefCount > 0 && --refCount < 0) {
            refCount = 0;
        }
    }

    public void setGlId(int glId) {
        this.glId = glId;
        // Every id change, including the -1 written by destroy(), refills the count to
        // maxRefCount, which is 3.
        this.refCount = maxRefCount;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getGlId() {
        return glId;
    }

    public void setRefCount(int refCount) {
        this.refCount = refCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getRefCount() {
        return refCount;
    }

    public int getSlot() {
        return slot;
    }

    public void incrementRef() {
        // Clamps at the top: at 3 another call leaves the count at 3.
        if(maxRefCount > 0 && ++refCount > maxRefCount) {
            refCount = maxRefCount;
        }
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public boolean isCreated() {
        return glId > 0;
    }
    
    public boolean isPinned() {
        return pinned;
    }
}

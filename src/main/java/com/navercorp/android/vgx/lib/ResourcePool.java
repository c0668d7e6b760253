/*
 * Holds GL resources grouped by cache key, with each key mapping to a list of interchangeable
 * instances, plus a list of instances taken out for use. take moves an unpinned instance from its
 * key's list into the recycled list, and restore moves it back to the end of that list. Pinned
 * instances stay in the cache list. A change of GL context destroys every cached instance and
 * empties both collections.
 */
package com.navercorp.android.vgx.lib;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class ResourcePool {
    private GL10 gl = null;
    private Map<String, List<GlResource>> cache = new HashMap<>();
    private List<GlResource> recycled = new LinkedList<>();
    
    public Map<String, List<GlResource>> getCache() {
        return cache;
    }

    public void addRecycled(GlResource resource) {
        recycled.add(resource);
    }
    
    public void setGl(GL10 gl) {
        // gl이 변경되었다면 cache를 전부 파기
        if(this.gl != gl) {
            // The contexts are compared by reference, so passing the same context again keeps the
            // cache.
            this.gl = gl;
            clear();
        }
    }

    public boolean hasCached(final String key) {
        // A null or empty key, a key that is absent, or a key whose list is empty all give false.
        return  !TextUtils.isEmpty(key) && cache.containsKey(key) && !cache.get(key).isEmpty();
    }
    
    /**
     * Callers must check hasCached first, because a missing key or an empty list throws from the
     * lookups below.
     */
    public GlResource take(final String key) {
        List<GlResource> list = cache.get(key);
        
        GlResource resource = list.get(0);
        
        // A pinned instance stays at the front of its list, so every take on that key returns the
        // same object.
        if(!resource.isPinned()) {
            list.remove(0);
            recycled.add(resource);
        }

        return resource;
    }
   
    public void clear() {
        // Only instances still in the cache lists are destroyed; those in recycled are dropped
        // from the list without destroy().
        for(List<GlResource> list : cache.values()) {
            for(GlResource resource : list) {
                resource.destroy();
            }
            
            list.clear();
        }
        
        cache.clear();
        recycled.clear();
    }
    
    public void put(GlResource resource) {
        List<GlResource> list;
        String key = resource.getCacheKey();

        if(cache.containsKey(key)) {
            list = cache.get(key);
            
            // A key that is present but maps to null gets a fresh list.
            if(list != null) {
                list.add(resource);
                return;
            }
            
            list = new LinkedList<>();
        }
        else {
            list = new LinkedList<>();
        }
        
        list.add(resource);
        cache.put(key, list);
    }

    public void restore(GlResource resource) {
        // Only an instance previously handed out by take comes back; a second restore finds
        // nothing in recycled and does nothing.
        if(!resource.isPinned() && recycled.remove(resource)) {
            
            List<GlResource> list = cache.get(resource.getCacheKey());
 
            if(list != null) {
                list.add(resource);
            }
            else {
                List<GlResource> newlist = new LinkedList<>();
                newlist.add(resource);
                cache.put(resource.getCacheKey(), newlist);
            }
        }
    }
}

/*
 * Builds compiled Shader2 objects from shader source, read from a Uri or taken from an array, and
 * caches each one under a string key. A later request with the same key gets the stored object
 * from acquire instead of compiling again, and releaseTexture hands an object back to the cache.
 */
package com.navercorp.android.vgx.lib;

import android.net.Uri;

import androidx.annotation.NonNull;

public class FileTextureFactory extends ResourceCache {

    public Shader2 createResources(int shaderType, @NonNull Uri uri, boolean replacesAllFilters, boolean replacesAll) {
        // The key leaves out replacesAll, so requests that differ only in it share one entry and
        // keep the keep-alive setting of whichever request created it.
        String key = uri.toString() + "_" + shaderType + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Shader2) acquire(key);
        }
        String shaderCode = UriTextReader.readText(uri);
        Shader2 texture = new Shader2();
        texture.compile(shaderType, shaderCode);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(replacesAllFilters);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }

    public Shader2 createResources(int shaderType, String[] shaderCodeArray, boolean replacesAllFilters, boolean replacesAll) {
        // Element 0 is used only in the key and element 1 as the source, so the array needs at
        // least two elements.
        String key = shaderCodeArray[0] + "_" + shaderType + "_" + replacesAllFilters;
        if (getStore().hasCached(key)) {
            return (Shader2) acquire(key);
        }
        String shaderCode = shaderCodeArray[1];
        Shader2 texture = new Shader2();
        texture.compile(shaderType, shaderCode);
        texture.setKeepAlive(replacesAll);
        texture.setPinned(replacesAllFilters);
        texture.setCacheKey(key);
        register(texture);
        return texture;
    }

    public void releaseTexture(Shader2 gpuResource) {
        unregister(gpuResource);
    }

}

/*
 * Returns a shader program for a vertex and fragment shader pair, either acquiring a cached one
 * under a matching key or linking a new one and registering it.
 */
package com.navercorp.android.vgx.lib;

public class ProgramManager extends ResourceCache {
    public ShaderProgram getOrCreateProgram(Shader2 vertexShader, Shader2 fragmentShader, boolean isPinned, boolean keepAlive) {
        // keepAlive is part of the key but pinned is not, so pinned and unpinned requests for the
        // same pair share one cache entry.
        String key = vertexShader.getCacheKey() + "_" + fragmentShader.getCacheKey() + "_" + keepAlive;
        
        if(getStore().hasCached(key)) {
            return (ShaderProgram)acquire(key);
        }
        
        ShaderProgram program = new ShaderProgram();
        program.link(vertexShader, fragmentShader);
        program.setKeepAlive(keepAlive);
        program.setPinned(isPinned);
        program.setCacheKey(key);

        register(program);
        
        return program;
    }
    
    public void releaseProgram(ShaderProgram program) {
        unregister(program);
    }
}

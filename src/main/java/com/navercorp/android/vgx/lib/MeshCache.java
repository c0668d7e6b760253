/*
 * Hands out Mesh objects through the ResourceCache store, keyed by a string built from the mesh
 * parameters. When no entry matches, it builds, flags and registers a new Mesh. The convenience
 * methods fill in stride 4, GL_ARRAY_BUFFER and GL_STATIC_DRAW.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;

/**
 * Mesh resource manager class. Extends base ResourceCache.
 */
public class MeshCache extends ResourceCache {
    public Mesh getNamedMesh(String name, boolean useCache) {
        return obtainVertexMesh(name, null, null, useCache);
    }

    public Mesh obtainMeshCached(String name,
                                 float[] vertices,
                                 int[] indices,
                                 int stride, int target, int usage,
                                 boolean useCache, boolean isDynamic) {
        // The arrays are joined by their default toString, not by their contents. The key
        // therefore matches only for the same array object, or for null as getNamedMesh passes.
        String key = name + "_" + vertices + "_" + indices + "_" + stride + "_" + target + "_" + usage;
        if (getStore().hasCached(key)) {
            return (Mesh) acquire(key);
        } else{
            Mesh mesh = new Mesh();
            mesh.setup(name, vertices, indices, stride, target, usage);
            mesh.setDynamic(isDynamic);
            mesh.setKeepAlive(useCache);
            mesh.setCacheKey(key);
            register(mesh);
            return mesh;
        }
    }

    public Mesh obtainMeshWithTarget(String name,
                                     float[] vertices,
                                     int[] indices,
                                     int target,
                                     boolean useCache) {
        // The single useCache flag sets both keep-alive and the dynamic flag.
        return obtainMeshCached(name, vertices, indices,
                4, target, GLES20.GL_STATIC_DRAW, useCache, useCache);
    }

    public Mesh obtainVertexMesh(String name, float[] vertices, int[] indices, boolean isStatic) {
        return obtainMeshWithTarget(name, vertices, indices,
                GLES20.GL_ARRAY_BUFFER, isStatic);
    }

    public void releaseMesh(Mesh mesh) {
        unregister(mesh);
    }
}

/*
 * Wraps one GLES20 shader object: compile creates it, uploads the source and compiles it, throwing
 * on any failure, and destroy deletes it and clears the id.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;

public class Shader2 extends GlResource {
    private String source;
    /**
     * Holds the highest shader id compiled so far across all instances; destroy does not lower it.
     */
    public static int maxShaderId = -1;

    public Shader2() {
        super("SHADER");
    }

    @Override
    public void destroy() {
        if(isCreated()) {
            GLES20.glDeleteShader(getGlId());            
            setGlId(-1);
            setSlot(-1);
        }
    }

    public void compile(final int shaderType, final String shaderSrc) {
        if(isCreated()) {
            throw new RuntimeException("Shader is already created.");
        }
        
        // The slot holds the shader type, for example GL_VERTEX_SHADER, and is the value
        // glCreateShader receives.
        setSlot(shaderType);
        final int shaderId = GLES20.glCreateShader(getSlot());
        
        if(shaderId <= 0) {
            throw new RuntimeException("Failed to create shader.");
        }

        // The id is stored before compiling, so after a compile error this object still counts as
        // created, and destroy() must run before compile can be called again.
        setGlId(shaderId);
        source = shaderSrc;
        GLES20.glShaderSource(getGlId(), source);
        
        GLES20.glCompileShader(getGlId());
        
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(getGlId(), GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            throw new RuntimeException("Failed to compile shader: " + GLES20.glGetShaderInfoLog(getGlId()));
        }
        
        maxShaderId = Math.max(maxShaderId, getGlId());
    }
    
    public String getSource() {
        return source;
    }
}

/*
 * Wraps one GLES20 program object built from two compiled Shader2 objects. link creates the
 * program, attaches both shaders, links it and checks the link status. bind and the two location
 * lookups need the id to be set, and unbind does nothing without it. destroy deletes the program
 * and clears the id. Failures in link, bind and the lookups throw RuntimeException.
 */
package com.navercorp.android.vgx.lib;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderProgram extends GlResource {
    /**
     * Holds the highest linked program id across all instances; destroy does not lower it.
     */
    public static int maxProgramId = -1;
    
    public ShaderProgram() {
        super("PROGRAM");
    }

    @Override
    public void destroy() {
        if(isCreated()) {
            GLES20.glDeleteProgram(getGlId());
            setGlId(-1);
            setSlot(-1);
        }
    }
    
    public void attachShader(Shader2 shader) {
        // Does nothing, without any error, when either this program or the shader has no GL id.
        if(isCreated() && shader.isCreated()) {
            GLES20.glAttachShader(getGlId(), shader.getGlId());
        }
    }

    public void link(Shader2 vertexShader, Shader2 fragmentShader) {
        if(isCreated()) {
            throw new RuntimeException("Program is already created.");
        }
        
        // Shader를 먼저 생성하지 않고 로드하면 Exception 발생
        if(!vertexShader.isCreated() || !fragmentShader.isCreated()) {
            throw new RuntimeException("Shader is not created.");
        }
        
        final int programId = GLES20.glCreateProgram();
        
        if(programId <= 0) {
            throw new RuntimeException("Failed to create program.");
        }
        
        // The id is set before attaching because attachShader checks isCreated on this program;
        // without it, neither shader would be attached.
        setGlId(programId);

        // 버텍스 쉐이더와 프래그먼트 쉐이더를 연결
        attachShader(vertexShader);
        attachShader(fragmentShader);
        
        // 프로그램을 링크
        GLES20.glLinkProgram(getGlId());                                                               
    
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(getGlId(), GLES20.GL_LINK_STATUS, linkStatus, 0);
        
        if (linkStatus[0] == 0) {
            // Both sources are logged so the failing pair can be identified. The program id stays
            // set, so destroy() must run before link can be called again.
            Log.e("VGX", "Program.create() >> Failed to link program. " + vertexShader.getSource());
            Log.e("VGX", "Program.create() >> Failed to link program. " + fragmentShader.getSource());

            throw new RuntimeException("Failed to link program: " + GLES20.glGetProgramInfoLog(getGlId()));
        }
        
        maxProgramId = Math.max(maxProgramId, getGlId());
    }

    public int getAttribLocation(String name) {
        if(!isCreated()) {
            throw new RuntimeException("Program is not created. " + getGlId());
        }
        
        int location = GLES20.glGetAttribLocation(getGlId(), name);

        // GL returns -1 for a name that is not active in the linked program, and that result is
        // turned into an exception.
        if (location < 0) {
            throw new RuntimeException("Attribute variable (" + name + ") is not exists.");
        }
        
        return location;
    }
    
    public int getUniformLocation(String name) {
        if(!isCreated()) {
            throw new RuntimeException("Program is not created.");
        }
        
        int location = GLES20.glGetUniformLocation(getGlId(), name);

        if (location < 0) {
            throw new RuntimeException("Uniform variable (" + name + ") is not exists.");
        }
        
        return location;
    }
    
    public void unbind() {
        if(isCreated()) {
            // Binding program 0 clears whatever program is current, not only this one.
            GLES20.glUseProgram(0);
        }
    }

    public void bind() {
        if(!isCreated()) {
            throw new RuntimeException("Program is not created. " + getGlId());
        }
        
        GLES20.glUseProgram(getGlId());
    }
}

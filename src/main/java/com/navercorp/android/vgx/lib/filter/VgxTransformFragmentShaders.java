package com.navercorp.android.vgx.lib.filter;

/**
 * Fragment shaders of the transform filters: { cache name, source } as loadProgramFromSources takes them.
 */
public final class VgxTransformFragmentShaders {
    private VgxTransformFragmentShaders() {
    }

    /** The default fragment shader sampling an external (camera / SurfaceTexture) texture. */
    public static final String[] EXTERNAL_TRANSFORM_FRAGMENT_SHADER = new String[] {
            "EXTERNAL_TRANSFORM_FRAGMENT_SHADER",
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES uSampler0;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uSampler0, vTextureCoord);\n" +
            "}"
    };
}

package com.navercorp.vtech.opengl;

import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * Collection of the utility functions for Android OpenGL.
 */
public class GLUtils {
    /**
     * Linear filtering uses no mipmaps and clamp-to-edge wrapping, which lets non-power-of-two
     * textures work on ES 2.0.
     */
    public static int createTextureHandle(int target) {
        return createTextureHandle(
                target,
                GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE
        );
    }

    /**
     * Create new Android OpenGL ES 2.0 texture resource.
     * <p>
     * Texture preferences are passed by integer parameters. Default
     * values (if you want) are mentioned in comments on the right side
     * of each parameters.
     *
     * @param target     texture target (GL_TEXTURE_2D or other)
     * @param minFilter  downscale filter (GL_LINEAR)
     * @param magFilter  magnify filter (GL_LINEAR)
     * @param wrapS      wrap-s option (GL_CLAMP_TO_EDGE)
     * @param wrapT      wrap-t option (GL_CLAMP_TO_EDGE)
     * @return GL texture handle
     */
    public static int createTextureHandle(
            int target,
            int minFilter, int magFilter,
            int wrapS, int wrapT) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLUtils.checkGlError("glGenTextures");
        int textureHandle = textures[0];
        // Handle 0 is reserved and never names a generated texture.
        if (textureHandle <= 0) {
            final int errorCode = GLES20.glGetError();
            throw new GLException(errorCode, "Failed to gen textures: " + getGlErrorStringWithHex(errorCode));
        }
        // The texture is left bound on target, and callers upload into it right after this
        // returns.
        GLES20.glBindTexture(target, textureHandle);
        // Set filter and wrap options.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        GLUtils.checkGlError("setTextureParameters");
        return textureHandle;
    }

    // Checks current OpenGL state and generates a GLException if there is an error.
    public static void checkGlError(String op) {
        // Reads a single error flag, so any other pending flags stay set for later calls.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String message = op + " : glError " + getGlErrorStringWithHex(error);
            throw new GLException(error, message);
        }
    }

    // Assures that specified location handle is not negative. Raises error otherwise.
    public static void checkLocation(int location, String label) {
        // Attribute and uniform lookups return -1 when the name is not active in the linked
        // program.
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * Convenient method to create Image2D texture object from raw ByteBuffer data.
     *
     * @param width  texture width
     * @param height texture height
     * @param nativeFormat texture native format
     * @param data   image content in ByteBuffer
     * @return texture handle
     */
    public static int createImageTexture(int width, int height, int nativeFormat, @Nullable ByteBuffer data) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width <= 0 || height <= 0");
        }
        // The buffer is checked only when present. A null buffer allocates uninitialised storage.
        if (data != null) {
            if (!data.isDirect()) {
                throw new IllegalArgumentException("ByteBuffer MUST be direct");
            }
            // Needed size is width * height * bytes-per-pixel, e.g. 100 * 50 * 3 = 15,000 bytes
            // for GL_RGB. Unsupported formats throw here.
            if (data.capacity() < width * height * getBytesPerPixelByFormat(nativeFormat)) {
                throw new IllegalArgumentException("data.capacity() < width * height * bytesPerPixel");
            }
        }
        // Relies on the new handle still being bound to GL_TEXTURE_2D for the upload below.
        int texHandle = createTextureHandle(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                nativeFormat,
                width,
                height,
                0,
                nativeFormat,
                GLES20.GL_UNSIGNED_BYTE,
                data
        );
        GLUtils.checkGlError("glTexImage2D");
        return texHandle;
    }

    /**
     * Create new Android OpenGL ES 2.0 program handle with specified shader codes
     *
     * @param vertexSource   vertex shader source code
     * @param fragmentSource fragment shader source code
     * @return program handle
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // loadShader returns 0 on failure, so the shader that did compile is deleted before giving
        // up.
        if (vertexShader == 0 || pixelShader == 0) {
            if (vertexShader > 0) {
                GLES20.glDeleteShader(vertexShader);
            }
            if (pixelShader > 0) {
                GLES20.glDeleteShader(pixelShader);
            }
            // 0 is the failure value for callers, and no GL error is raised for a compile failure.
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLUtils.checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e("GLUtils", "Could not create program");
            return program;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLUtils.checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        GLUtils.checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log is read before the program is deleted. The shaders are
        // still deleted below.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e("GLUtils", "Could not link program: ");
            Log.e("GLUtils", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        if (program != 0) {
            // Detach the shaders before deleting them.
            GLES20.glDetachShader(program, vertexShader);
            GLES20.glDetachShader(program, pixelShader);
        }
        // Once detached, deletion frees the shaders at once. A linked program keeps its own
        // executable and does not need them.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        GLUtils.checkGlError("Could not detach/delete shaders");
        return program;
    }

    /**
     * Gets string representation of glGetActiveAttrib
     *
     * @param type OpenGL Attribute type value
     * @return attribute name string
     */
    public static String getAttribTypeString(int type) {
        // Only the float scalar, vector and matrix types are listed. Any other value throws.
        switch (type) {
            case GLES20.GL_FLOAT:
                return "GL_FLOAT";
            case GLES20.GL_FLOAT_MAT2:
                return "GL_FLOAT_MAT2";
            case GLES20.GL_FLOAT_MAT3:
                return "GL_FLOAT_MAT3";
            case GLES20.GL_FLOAT_MAT4:
                return "GL_FLOAT_MAT4";
            case GLES20.GL_FLOAT_VEC2:
                return "GL_FLOAT_VEC2";
            case GLES20.GL_FLOAT_VEC3:
                return "GL_FLOAT_VEC3";
            case GLES20.GL_FLOAT_VEC4:
                return "GL_FLOAT_VEC4";
            default:
                throw new IllegalArgumentException("not an attribute type: " + Integer.toHexString(type));
        }
    }

    /**
     * Gets number of bytes per pixel by requested image format.
     *
     * @param imageFormat image format constant like {@link android.opengl.GLES20#GL_RGB GL_RGB}
     * @return number of bytes per pixel
     */
    public static int getBytesPerPixelByFormat(int imageFormat) {
        // Sizes assume GL_UNSIGNED_BYTE components, e.g. GL_LUMINANCE_ALPHA has two one-byte
        // channels.
        switch (imageFormat) {
            case GLES20.GL_LUMINANCE:
            case GLES20.GL_ALPHA:
                return 1;
            case GLES20.GL_RGB:
                return 3;
            case GLES20.GL_RGBA:
                return 4;
            case GLES20.GL_LUMINANCE_ALPHA:
                return 2;
            default:
                throw new IllegalArgumentException("Not supported format: " + imageFormat);
        }
    }

    /**
     * Gets current framebuffer target handle
     * @return framebuffer target handle
     */
    public static int getCurrentFramebuffer() {
        int[] outValue = new int[1];
        // All state queries read the context current on the calling thread.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, outValue, 0);
        return outValue[0];
    }

    /**
     * Gets program handle bound to the current context.
     *
     * @return program handle
     */
    public static int getCurrentProgram() {
        int[] outValue = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, outValue, 0);
        return outValue[0];
    }

    /**
     * Gets current GL_TEXTURE2D binding.
     *
     * @return texture handle
     */
    public static int getCurrentTexture2D() {
        int[] outValue = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, outValue, 0);
        return outValue[0];
    }

    /**
     * Gets string representation of glCheckFramebufferStatus result
     *
     * @param code status code returned from glCheckFramebufferStatus()
     * @return status string
     */
    public static String getFramebufferStatusString(int code) {
        switch (code) {
            case GLES20.GL_FRAMEBUFFER_COMPLETE: return "GL_FRAMEBUFFER_COMPLETE";
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT: return "GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT";
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS: return "GL_FRAMEBUFFER_INCOMPLETE_DIMENSIONS";
            case GLES20.GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT: return "GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT";
            case GLES20.GL_FRAMEBUFFER_UNSUPPORTED: return "GL_FRAMEBUFFER_UNSUPPORTED";
            default:
                throw new IllegalArgumentException("not a framebuffer status type: " + Integer.toHexString(code));
        }
    }

    // Gets name of the given error code
    public static String getGlErrorString(int errorCode) {
        // 1280 - GL_INVALID_ENUM
        // 1281 - GL_INVALID_VALUE
        // 1282 - GL_INVALID_OPERATION
        // 1285 - GL_OUT_OF_MEMORY
        // 1286 - GL_INVALID_FRAMEBUFFER_OPERATION
        switch (errorCode) {
            case GLES20.GL_NO_ERROR: return "GL_NO_ERROR";
            case GLES20.GL_INVALID_ENUM: return "GL_INVALID_ENUM";
            case GLES20.GL_INVALID_VALUE: return "GL_INVALID_VALUE";
            case GLES20.GL_INVALID_OPERATION: return "GL_INVALID_OPERATION";
            case GLES20.GL_OUT_OF_MEMORY: return "GL_OUT_OF_MEMORY";
            case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION: return "GL_INVALID_FRAMEBUFFER_OPERATION";
            // Returns "UNKNOWN" instead of throwing, so building an error message never fails.
            default: return "UNKNOWN";
        }
    }

    // Gets name of the given error code with its hex value at the end
    public static String getGlErrorStringWithHex(int errorCode) {
        return getGlErrorString(errorCode) + " (0x" + Integer.toHexString(errorCode) + ")";
    }

    /**
     * Gets string representation of glGetActiveUniform
     *
     * @param type OpenGL Uniform type value
     * @return uniform name string
     */
    public static String getUniformTypeString(int type) {
        switch (type) {
            case GLES20.GL_BOOL:
                return "GL_BOOL";
            case GLES20.GL_BOOL_VEC2:
                return "GL_BOOL_VEC2";
            case GLES20.GL_BOOL_VEC3:
                return "GL_BOOL_VEC3";
            case GLES20.GL_BOOL_VEC4:
                return "GL_BOOL_VEC4";
            case GLES20.GL_FLOAT:
                return "GL_FLOAT";
            case GLES20.GL_FLOAT_MAT2:
                return "GL_FLOAT_MAT2";
            case GLES20.GL_FLOAT_MAT3:
                return "GL_FLOAT_MAT3";
            case GLES20.GL_FLOAT_MAT4:
                return "GL_FLOAT_MAT4";
            case GLES20.GL_FLOAT_VEC2:
                return "GL_FLOAT_VEC2";
            case GLES20.GL_FLOAT_VEC3:
                return "GL_FLOAT_VEC3";
            case GLES20.GL_FLOAT_VEC4:
                return "GL_FLOAT_VEC4";
            case GLES20.GL_INT:
                return "GL_INT";
            case GLES20.GL_INT_VEC2:
                return "GL_INT_VEC2";
            case GLES20.GL_INT_VEC3:
                return "GL_INT_VEC3";
            case GLES20.GL_INT_VEC4:
                return "GL_INT_VEC4";
            case GLES20.GL_SAMPLER_2D:
                return "GL_SAMPLER_2D";
            case GLES20.GL_SAMPLER_CUBE:
                return "GL_SAMPLER_CUBE";
            // Not defined in GLES20, so the value is written out.
            case 0x8D66 /* GLES11Ext.GL_SAMPLER_EXTERNAL_OES */:
                return "GL_SAMPLER_EXTERNAL_OES";
            default:
                throw new IllegalArgumentException("not an uniform type: " + Integer.toHexString(type));
        }
    }

    /**
     * Get current viewport with 4 integers (x,y,width,height)
     *
     * @return Rect in viewport
     */
    public static Rect getViewport() {
        int[] outValue = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, outValue, 0);
        // The Rect holds x, y, width and height, not left, top, right and bottom, so right() is
        // the width and bottom() the height.
        return new Rect(outValue[0], outValue[1], outValue[2], outValue[3]);
    }

    public static boolean isYuvTargetExtensionSupported() {
        String extensionList = null;
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        if (currentContext != null && !currentContext.equals(EGL14.EGL_NO_CONTEXT)) {
            // glGetString needs a current context and yields null without one.
            extensionList = GLES20.glGetString(GLES20.GL_EXTENSIONS);
        } else {
            // No current context: create a temporary one to query the extensions.
            try {
                final EglCtx ctx = new EglCtx.Builder().build();
                try {
                    final EglSurface offscreen = EglSurface.createDummyOffscreenSurface(ctx);
                    try {
                        offscreen.makeCurrent();
                        extensionList = GLES20.glGetString(GLES20.GL_EXTENSIONS);
                        // The temporary context is made non-current before the surface and
                        // context are released, so nothing current refers to freed objects.
                        ctx.makeNothingCurrent();
                    } finally {
                        offscreen.release();
                    }
                } finally {
                    ctx.release();
                }
            } catch (EglException e) {
                // Any EGL failure while setting up the temporary context counts as unsupported.
                return false;
            }
        }

        return extensionList != null && extensionList.contains("GL_EXT_YUV_target");
    }

    /**
     * Gets string representation of glGetShader[v]
     *
     * @param type OpenGL Shader type value
     * @return Shader type string
     */
    public static String getShaderTypeString(int type) {
        switch (type) {
            case GLES20.GL_VERTEX_SHADER:
                return "GL_VERTEX_SHADER";
            case GLES20.GL_FRAGMENT_SHADER:
                return "GL_FRAGMENT_SHADER";
            default:
                // Returns "UNKNOWN" instead of throwing, because it is used only to build log and
                // error text.
                return "UNKNOWN";
        }
    }

    // Compiles specified shader; returns 0 on failure
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLUtils.checkGlError("glCreateShader type=" + getShaderTypeString(shaderType));
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile status of 1 (GL_TRUE) means success.
        if (compiled[0] != 1) {
            Log.e("GLUtils", "Could not compile shader " + getShaderTypeString(shaderType) + ":");
            // Source and info log are read before the shader is deleted, since the handle is
            // invalid afterwards.
            Log.e("GLUtils", "Debug source START:\n" + GLES20.glGetShaderSource(shader) + "\nDebug source END");
            Log.e("GLUtils", "Log START:\n" + GLES20.glGetShaderInfoLog(shader) + "\nLog END");
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Holds only static helpers and is never instantiated.
     */
    private GLUtils() {
    }
}

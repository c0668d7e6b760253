package com.navercorp.android.vgx.lib;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Wraps one GL texture name. The target is kept in the slot, and width and height are -1 while
 * nothing is allocated.
 */
public class Texture2 extends GlResource {
    /**
     * Highest texture name ever generated. It is only raised, never lowered on destroy.
     */
    public static int maxTextureId = -1;
    private int width = -1;
    private int height = -1;
    private int format = -1;
    private int type = -1;

    public Texture2() {
        super("TEXTURE");
    }

    /////// PUBLIC FUNCTION /////////////////////////////////////////////////////////////////////////////////////////////

    public void bind() {
        if (isCreated()) {
            // The slot holds the texture target, such as GL_TEXTURE_2D, set by genTexture or
            // setup.
            GLES20.glBindTexture(getSlot(), getGlId());
        } else {
            Log.e("VGX", "Texture.bind() >> Texture is not created.");
        }
    }

    @Override
    public void destroy() {
        if (isCreated()) {
            int[] buffer = new int[]{getGlId()};
            GLES20.glDeleteTextures(1, buffer, 0);
            setGlId(-1);
            setSlot(-1);
            width = -1;
            height = -1;
        }
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void unbind() {
        if (isCreated()) {
            GLES20.glBindTexture(getSlot(), 0);
        } else {
            Log.e("VGX", "Texture.unbind() >> Texture is not created.");
        }

    }

    /**
     * Adopts a texture name made elsewhere, assuming RGBA/UNSIGNED_BYTE and GL_TEXTURE_2D. No new
     * name is generated.
     */
    public void setup(int width, int height, int glId) {
        this.width = width;
        this.height = height;
        this.format = GLES20.GL_RGBA;
        this.type = GLES20.GL_UNSIGNED_BYTE;
        setGlId(glId);
        setSlot(GLES20.GL_TEXTURE_2D);
    }

    /**
     * Create an empty texture. Do NOT call this if you want to upload a bitmap to the texture.
     */
    public void create(int target, int minFilter, int magFilter, int wrapS, int wrapT) {
        // Fails and logs if this instance already holds a texture. Call destroy() before creating
        // again.
        if (!genTexture(target)) {
            Log.e("VGX", "Texture.create() >> Failed to create texture.");
            return;
        }
        //set texture parameters
        setTextureParameters(minFilter, magFilter, wrapS, wrapT);
    }

    /**
     * <p>
     * create empty texture.
     *
     * @param width The width of the image
     * @param height The height of the image
     * @param minFilter The minification filter for the texture
     * @param magFilter The magnification filter for the texture
     */
    public void createEmpty(int width, int height, int target, int minFilter, int magFilter, int warpS,
            int wrapT) {
        allocate(width, height, target, minFilter, magFilter, warpS, wrapT, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE);
    }

    /**
     * Allocate an empty texture. Do NOT call this if you want to upload a bitmap to the texture.
     *
     * @param width The width of the image
     * @param height The height of the image
     * @param minFilter The minification filter for the texture
     * @param magFilter The magnification filter for the texture
     * @param warpS The horizontal wrapping mode for the texture
     * @param wrapT The vertical wrapping mode for the texture
     */
    public void allocate(int width, int height, int target, int minFilter, int magFilter, int warpS,
            int wrapT, int format, int type) {
        // Name generation must come first: the parameter and upload calls below bind through
        // getSlot(), which genTexture sets.
        if (!genTexture(target)) {
            Log.e("VGX", "Texture.create() >> Failed to create texture.");
            return;
        }
        //set texture parameters
        setTextureParameters(minFilter, magFilter, warpS, wrapT);
        //set size
        this.width = width;
        this.height = height;
        //upload dummy texture buffer
        bind();
        this.format = format;
        this.type = type;
        // Null data reserves width x height storage without uploading pixels. GLES 2.0 requires
        // the format to equal the internal format, so the given format is used for both.
        GLES20.glTexImage2D(getSlot(), 0, this.format, width, height, 0,
                this.format, this.type, null);
        unbind();
    }

    /**
     * Loads the texture with the given bitmap.
     *
     * @param bitmap The bitmap image
     */
    public void loadBitmap(@NonNull Bitmap bitmap, int target) {
        uploadBitmap(bitmap, target, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE,
                GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Loads the texture with the given bitmap.
     *
     * @param bitmap The bitmap image
     * @param minFilter The minification filter for the texture.
     * @param magFilter The magnification filter for the texture
     * @param warpS The horizontal wrapping mode for the texture
     * @param wrapT The vertical wrapping mode for the texture
     */
    public void uploadBitmap(@NonNull Bitmap bitmap, int target, int minFilter, int magFilter,
            int warpS, int wrapT) {
        // Each upload generates a new name, so a created texture cannot be refilled through this
        // method.
        if (!genTexture(target)) {
            Log.e("VGX", "Texture.create() >> Failed to create texture.");
            return;
        }
        setTextureParameters(minFilter, magFilter, warpS, wrapT);
        //set size
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        //get texture format
        bind();
        try {
            // The bitmap's own format and type are read back so later readers of getFormat/getType
            // match what was uploaded.
            GLUtils.texImage2D(getSlot(), 0, bitmap, 0);
            // remember texture format.
            this.format = GLUtils.getInternalFormat(bitmap);
            this.type = GLUtils.getType(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            unbind();
            destroy();
        }
        unbind();
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * GLES20.glGenTextures()를 호출하여 텍스처를 생성한다. <br> glTex()를 포함한 텍스처 관련 작업을 하기 전에
     * genTexture()로 텍스처를 미리 생성하고 있어야 한다.
     *
     * @param target target
     * @return 텍스처의 생성 여부.
     */
    private boolean genTexture(int target) {
        // Returns false if a texture exists, so allocate, create and uploadBitmap each work at
        // most once per instance.
        if (isCreated()) {
            Log.e("VGX", "Texture.genTexture() >> Texture is already created.");
            return false;
        }
        int[] buffer = new int[1];
        GLES20.glGenTextures(1, buffer, 0);
        final int glId = buffer[0];
        // Zero is GL's reserved default texture, so only positive names count as success.
        if (glId > 0) {
            setGlId(glId);
            setSlot(target);
            maxTextureId = Math.max(maxTextureId, getGlId());
        } else {
            Log.e("VGX", "Texture.getTexture() >> Failed to create texture.");
            return false;
        }
        return true;
    }

    private void setTextureParameters(int minFilter, int magFilter, int warpS, int wrapT) {
        // Parameters apply to whatever texture is bound, so this binds first and unbinds after. It
        // requires genTexture to have succeeded.
        bind();
        // set texture parameters
        GLES20.glTexParameteri(getSlot(), GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(getSlot(), GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(getSlot(), GLES20.GL_TEXTURE_WRAP_S, warpS);
        GLES20.glTexParameteri(getSlot(), GLES20.GL_TEXTURE_WRAP_T, wrapT);
        unbind();
    }
}

/*
 * Centralizes asset locations and GL resource helpers for rendering. Static state holds the asset
 * base URI, built from the "glsl" asset with a trailing separator, and one AssetUriTable that maps
 * integer keys to effect image URIs under the "luts" and "blend" asset bases. Both are shared by
 * all instances and can be replaced through the static setters. Each AssetResources instance owns
 * five helpers: a texture factory, frame buffer cache, mesh cache, program manager and file
 * texture factory. Its stage methods forward one lifecycle call to all five in a fixed order.
 */
package gl;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.navercorp.android.vgx.lib.FileTextureFactory;
import com.navercorp.android.vgx.lib.FrameBufferCache;
import com.navercorp.android.vgx.lib.MeshCache;
import com.navercorp.android.vgx.lib.ProgramManager;
import com.navercorp.android.vgx.lib.TextureFactory;
import com.navercorp.android.vgx.lib.exceptions.UnsupportedSchemeException;
import com.navercorp.vtech.filemanager.PrismFileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class AssetResources {
    /**
     * Maps integer keys to image URIs, each built as base URI + File.separator + file name. The
     * constructor fills the whole table, and putUri can extend or override it afterwards.
     */
    public static class AssetUriTable {
        /**
         * Keys run consecutively from 10001 to 10012. The constructor stores entries under the
         * same literal numbers, so a key changed here must be changed there too, or getUri with
         * the constant returns null.
         */
        public static final int KEY_SCALE_SOURCE_IMAGE = 10001;
        public static final int KEY_SPECTRUM = 10002;
        public static final int KEY_VHS_IMAGE_TEXT_FLIP = 10003;
        public static final int KEY_LUT_PRISM = 10004;
        public static final int KEY_LUT_TONE = 10005;
        public static final int KEY_MIRROR_GREEN = 10006;
        public static final int KEY_MONO01 = 10007;
        public static final int KEY_MULTIPLE_LUT_SET = 10008;
        public static final int KEY_RB01 = 10009;
        public static final int KEY_YB01 = 10010;
        public static final int KEY_SCALE01 = 10011;
        public static final int KEY_VHS01 = 10012;
        public static final String SCALE_SOURCE_IMAGE_FILE = "Scale_source_image.png";
        public static final String SPECTRUM_FILE = "spectrum.png";
        public static final String VHS_IMAGE_TEXT_FLIP_FILE = "VHS_image_TEXT_flip_half.png";
        public static final String LUT_PRISM_FILE = "LUT_PRISM.png";
        public static final String LUT_TONE_FILE = "LUT_tone.png";
        public static final String MIRROR_GREEN_FILE = "Mirror_Green.png";
        public static final String MONO01_FILE = "Mono01.png";
        public static final String MULTIPLE_LUT_SET_FILE = "multiplelutset.png";
        public static final String RB01_FILE = "RB01.png";
        public static final String YB01_FILE = "YB01.png";
        public static final String SCALE01_FILE = "Scale01.png";
        public static final String VHS01_FILE = "VHS01.png";
        /**
         * Default bases used by the no-argument constructor. They are static, so the two-argument
         * constructor overwrites them for every later table created with no arguments.
         */
        private static Uri blendBaseUri;
        private static Uri lutBaseUri;
        private Map<Integer, Uri> uriById;

        static {
            // Runs once, on the class's first use, which happens when AssetResources' static block
            // builds its default table.
            Uri lutsUri = PrismFileManager.uriForAsset("luts");
            lutBaseUri = lutsUri;
            blendBaseUri = PrismFileManager.uriForAsset("blend");
        }

        public AssetUriTable() {
            this(lutBaseUri, blendBaseUri);
        }

        /**
         * Keys 10001 to 10003 resolve under the blend base, and 10004 to 10012 under the LUT base.
         * For example, with blend base B, key 10002 maps to B/spectrum.png, since File.separator
         * is a slash on Android. String.valueOf turns a null base into the text null, so a null
         * base still produces entries instead of failing here.
         */
        public AssetUriTable(Uri lutsBaseUri, Uri blendBaseUri) {
            this.uriById = new HashMap();
            lutBaseUri = lutsBaseUri;
            AssetUriTable.blendBaseUri = blendBaseUri;
            Map<Integer, Uri> map = this.uriById;
            StringBuilder builder = new StringBuilder();
            // uri aliases the blendBaseUri parameter, not the static field of the same name,
            // though both hold the same value after the assignment above.
            Uri uri = blendBaseUri;
            builder.append(String.valueOf(uri));
            builder.append(File.separator);
            builder.append(SCALE_SOURCE_IMAGE_FILE);
            map.put(10001, Uri.parse(builder.toString()));
            Map<Integer, Uri> map2 = this.uriById;
            StringBuilder builder2 = new StringBuilder();
            builder2.append(String.valueOf(uri));
            builder2.append(File.separator);
            builder2.append(SPECTRUM_FILE);
            map2.put(10002, Uri.parse(builder2.toString()));
            Map<Integer, Uri> map3 = this.uriById;
            StringBuilder builder3 = new StringBuilder();
            builder3.append(String.valueOf(uri));
            builder3.append(File.separator);
            builder3.append(VHS_IMAGE_TEXT_FLIP_FILE);
            map3.put(10003, Uri.parse(builder3.toString()));
            Map<Integer, Uri> map4 = this.uriById;
            StringBuilder builder4 = new StringBuilder();
            builder4.append(String.valueOf(lutBaseUri));
            builder4.append(File.separator);
            builder4.append(LUT_PRISM_FILE);
            map4.put(10004, Uri.parse(builder4.toString()));
            Map<Integer, Uri> map5 = this.uriById;
            StringBuilder builder5 = new StringBuilder();
            builder5.append(String.valueOf(lutBaseUri));
            builder5.append(File.separator);
            builder5.append(LUT_TONE_FILE);
            map5.put(10005, Uri.parse(builder5.toString()));
            Map<Integer, Uri> map6 = this.uriById;
            StringBuilder builder6 = new StringBuilder();
            builder6.append(String.valueOf(lutBaseUri));
            builder6.append(File.separator);
            builder6.append(MIRROR_GREEN_FILE);
            map6.put(10006, Uri.parse(builder6.toString()));
            Map<Integer, Uri> map7 = this.uriById;
            StringBuilder builder7 = new StringBuilder();
            builder7.append(String.valueOf(lutBaseUri));
            builder7.append(File.separator);
            builder7.append(MONO01_FILE);
            map7.put(10007, Uri.parse(builder7.toString()));
            Map<Integer, Uri> map8 = this.uriById;
            StringBuilder builder8 = new StringBuilder();
            builder8.append(String.valueOf(lutBaseUri));
            builder8.append(File.separator);
            builder8.append(MULTIPLE_LUT_SET_FILE);
            map8.put(10008, Uri.parse(builder8.toString()));
            Map<Integer, Uri> map9 = this.uriById;
            StringBuilder builder9 = new StringBuilder();
            builder9.append(String.valueOf(lutBaseUri));
            builder9.append(File.separator);
            builder9.append(RB01_FILE);
            map9.put(10009, Uri.parse(builder9.toString()));
            Map<Integer, Uri> map10 = this.uriById;
            StringBuilder builder10 = new StringBuilder();
            builder10.append(String.valueOf(lutBaseUri));
            builder10.append(File.separator);
            builder10.append(YB01_FILE);
            map10.put(10010, Uri.parse(builder10.toString()));
            Map<Integer, Uri> map11 = this.uriById;
            StringBuilder builder11 = new StringBuilder();
            builder11.append(String.valueOf(lutBaseUri));
            builder11.append(File.separator);
            builder11.append(SCALE01_FILE);
            map11.put(10011, Uri.parse(builder11.toString()));
            Map<Integer, Uri> map12 = this.uriById;
            StringBuilder builder12 = new StringBuilder();
            builder12.append(String.valueOf(lutBaseUri));
            builder12.append(File.separator);
            builder12.append(VHS01_FILE);
            map12.put(10012, Uri.parse(builder12.toString()));
        }

        /**
         * Returns the live backing map, so changes made through it alter this table's lookups.
         */
        public Map<Integer, Uri> getUriById() {
            return this.uriById;
        }

        /**
         * Returns null for a key that was never stored.
         */
        public Uri getUri(int resId) {
            return this.uriById.get(Integer.valueOf(resId));
        }

        /**
         * Replaces any existing entry for the same key.
         */
        public void putUri(int resId, @NonNull Uri uri) {
            this.uriById.put(Integer.valueOf(resId), uri);
        }
    }

    /**
     * Shared by every AssetResources instance; setUris swaps it for all of them at once.
     */
    private static AssetUriTable uris;
    private static Uri assetBaseUri;
    private static String shaderDir;
    private FrameBufferCache frameBufferCache;
    private MeshCache meshCache;
    private ProgramManager programManager;
    private FileTextureFactory fileTextureFactory;
    private TextureFactory textureFactory;

    static {
        // The base URI ends with File.separator so that relative file names can be appended
        // directly. Building uris afterwards also triggers AssetUriTable's own static
        // initialization.
        String str = "glsl";
        shaderDir = str;
        assetBaseUri = Uri.parse(PrismFileManager.uriForAsset(str) + File.separator);
        uris = new AssetUriTable();
    }

    /**
     * Each instance gets its own five helpers; the constructor does not touch the static URI
     * state.
     */
    public AssetResources() {
        this.textureFactory = new TextureFactory();
        this.frameBufferCache = new FrameBufferCache();
        this.meshCache = new MeshCache();
        this.programManager = new ProgramManager();
        this.fileTextureFactory = new FileTextureFactory();
    }

    public static Uri getAssetBaseUri() {
        return assetBaseUri;
    }

    public static AssetUriTable getUris() {
        return uris;
    }

    /**
     * Accepts only URIs that PrismFileManager.isAsset recognizes and stores them with a trailing
     * separator, like the default. Any other URI throws UnsupportedSchemeException and leaves the
     * current base unchanged.
     */
    public static void setAssetBaseUri(@NonNull Uri uri) {
        if (PrismFileManager.isAsset(uri)) {
            assetBaseUri = Uri.parse(uri.toString() + File.separator);
            return;
        }
        throw new UnsupportedSchemeException("pathUri is not assetUri");
    }

    public static void setUris(AssetUriTable uris) {
        AssetResources.uris = uris;
    }

    public FrameBufferCache getFrameBufferCache() {
        return this.frameBufferCache;
    }

    public ProgramManager getProgramManager() {
        return this.programManager;
    }

    public FileTextureFactory getFileTextureFactory() {
        return this.fileTextureFactory;
    }

    public TextureFactory getTextureFactory() {
        return this.textureFactory;
    }

    public MeshCache getMeshCache() {
        return this.meshCache;
    }

    /**
     * Each of these methods visits the stages in the same order, textureFactory through fileTextureFactory.
     */
    public void initStages() {
        // Calls evictUnused on each helper.
        this.textureFactory.evictUnused();
        this.frameBufferCache.evictUnused();
        this.meshCache.evictUnused();
        this.programManager.evictUnused();
        this.fileTextureFactory.evictUnused();
    }

    public void recycleStages() {
        // Calls onReset on each helper.
        this.textureFactory.onReset();
        this.frameBufferCache.onReset();
        this.meshCache.onReset();
        this.programManager.onReset();
        this.fileTextureFactory.onReset();
    }

    public void drawStages(GL10 GL) {
        // Hands the same GL10 object to all five helpers.
        this.textureFactory.setGlContext(GL);
        this.frameBufferCache.setGlContext(GL);
        this.meshCache.setGlContext(GL);
        this.programManager.setGlContext(GL);
        this.fileTextureFactory.setGlContext(GL);
    }

    public void destroyStages() {
        // Calls releaseAll on each helper, in the same order as the other stage methods.
        this.textureFactory.releaseAll();
        this.frameBufferCache.releaseAll();
        this.meshCache.releaseAll();
        this.programManager.releaseAll();
        this.fileTextureFactory.releaseAll();
    }
}

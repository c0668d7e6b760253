/*
 * Compiles a vertex and fragment shader pair into a GLES 2.0 program, then lets callers feed it
 * vertex data and uniform values. File-based creation reads both sources, inserts #define lines
 * after any #version line, expands #include directives relative to each shader's path, then
 * compiles and links. After linking, every active attribute and uniform is recorded by name, and
 * sampler uniforms are given consecutive texture units. Callers call bind, set buffers and values,
 * draw, then call unbind. All GL calls need the thread that owns the current GL context.
 */
package com.navercorp.vtech.vodsdk.renderengine;

import android.net.Uri;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.vtech.filemanager.PrismFileManager;
import com.navercorp.vtech.opengl.GLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.Buffer;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public class Effect {
    private static final String TAG = Effect.class.getSimpleName();

    /**
     * Asset names are turned into asset URIs; any other name is parsed as a URI string. Both are
     * opened through PrismFileManager, and readAll closes the stream.
     */
    private static String readFile(String fileName, boolean isAssets) throws IOException {
        Uri uri;
        if (isAssets) {
            uri = PrismFileManager.uriForAsset(fileName);
        } else {
            uri = Uri.parse(fileName);
        }
        InputStream shaderSource = PrismFileManager.openInputStream(uri);
        InputStreamReader fr = new InputStreamReader(shaderSource);
        return readAll(fr);
    }

    /**
     * Uses no extra defines and treats both names as URIs, not asset names.
     */
    public static Effect createFromFile(String vshName, String fshName) {
        return createFromFile(vshName, fshName, "", false);
    }

    /**
     * Passes no paths, so #include lines in these sources are left unexpanded.
     */
    public static Effect createFromSource(String vshSource, String fshSource) {
        return createEffect(null, vshSource,
                null, fshSource,
                "");
    }

    /**
     * Holds the name and location of one active attribute, read from the linked program. Only
     * createEffect fills the private fields.
     */
    public static class VertexAttribute {
        private String name;
        private int location;
        private Effect effect;

        public String getName() {
            return name;
        }

        public int getLocation() {
            return location;
        }

        public Effect getEffect() {
            return effect;
        }

        public enum Size {
            X(1),
            XY(2),
            XYZ(3),
            XYZW(4);

            /**
             * Maps a component count from 1 to 4 to its constant, for example 3 gives XYZ. Any
             * other count throws.
             */
            public static Size valueOf(int value) {
                switch (value) {
                    case 1:
                        return X;
                    case 2:
                        return XY;
                    case 3:
                        return XYZ;
                    case 4:
                        return XYZW;
                    default:
                        throw new IndexOutOfBoundsException("value < 1 || value > 4");
                }
            }

            private final int value;

            Size(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Each constant carries the GL enum that setBuffer passes as the attribute's component
         * type.
         */
        public enum BufferType {
            FLOAT(GLES20.GL_FLOAT),
            INT(GLES20.GL_INT),
            UINT(GLES20.GL_UNSIGNED_INT),
            SHORT(GLES20.GL_SHORT),
            USHORT(GLES20.GL_UNSIGNED_SHORT),
            BYTE(GLES20.GL_BYTE),
            UBYTE(GLES20.GL_UNSIGNED_BYTE),
            BOOL(GLES20.GL_BOOL);

            private final int glType;

            BufferType(int glType) {
                this.glType = glType;
            }

            private int getGlType() {
                return glType;
            }
        }
    }

    /**
     * Holds one uniform's name, GL type and location. Entries come from createEffect, or from
     * getUniform for array elements looked up by index name.
     */
    public static class Uniform {
        private String name;
        /**
         * Stays -1 until a real location is assigned.
         */
        private int location = -1;
        private int type;
        /**
         * Only sampler uniforms get a nonzero unit; setValue activates GL_TEXTURE0 plus this value
         * before binding.
         */
        private int textureUnit;
        private Effect effect;

        private Uniform() {

        }

        private void release() {

        }

        private int getLocation() {
            return location;
        }

        private int getTextureUnit() {
            return textureUnit;
        }

        /**
         * Keeps Object identity, so two Uniform objects with the same name are not equal.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public Effect getEffect() {
            return effect;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Keyed by the GLSL name that GL reports; getUniform adds element names to the uniforms map
     * later.
     */
    private final Map<String, VertexAttribute> attributes = new ConcurrentHashMap<>();
    private final Map<String, Uniform> uniforms = new ConcurrentHashMap<>();

    /**
     * Zero when no program is held, which is also the state after release.
     */
    private int programId;

    /**
     * Always starts with OPENGL_ES, so the non-empty branch is the one taken. Example: defines
     * "A;B=1" gives "#define OPENGL_ES\n#define A\n#define B=1\n".
     */
    private static String makeDefinesHeader(String defines) {
        StringBuilder sb = new StringBuilder();
        sb.append("OPENGL_ES");

        if (defines != null && defines.length() > 0) {
            if (sb.length() > 0) {
                sb.append(';');
            }

            sb.append(defines);
        }

        if (sb.length() > 0) {
            sb.append('\n');
            sb.insert(0, "#define ");
            return sb.toString().replaceAll(";", "\n" + "#define ");
        } else {
            return "";
        }
    }

    /**
     * Output order is the text up to and including the #version line, then the define lines, then
     * the rest of the shader, with includes expanded when a path is given.
     */
    private static String buildShaderSource(final String defines, final String path, final String source) {
        return new Object() {
            private String createShaderSource(String defines, String path, String source) {
                StringBuilder sb = new StringBuilder();
                String contents = source;
                String header = "";

                // The defines have to follow the #version line, so everything up to it is kept as the header.
                Sequence<String> lines = StringsKt.lineSequence(source);
                Iterator<String> iterator = lines.iterator();
                while (iterator.hasNext()) {
                    String line = iterator.next();
                    sb.append(line).append(System.lineSeparator());
                    // Allows spaces before and after '#', as in "  # version 300 es".
                    if (line.matches("\\s*#\\s*version.*")) {
                        header = sb.toString();
                        sb = new StringBuilder();
                        while (iterator.hasNext()) {
                            sb.append((iterator.next())).append(System.lineSeparator());
                        }
                        contents = sb.toString();
                        break;
                    }
                }
                // If no #version line is found, the header stays empty and contents is the whole
                // source, so the defines go first.
                return header
                        + makeDefinesHeader(defines)
                        + ((path != null) ? resolveIncludes(path, contents) : contents);
            }
        }.createShaderSource(defines, path, source);
    }

    // sampler uniform types (GL_SAMPLER_2D, GL_SAMPLER_EXTERNAL_OES, 0x8BE7) accepted for each texture type
    private static final Map<Texture.Type, Set<Integer>> validTargets = MapsKt.mapOf(

            new Pair<Texture.Type, Set<Integer>>(
                    Texture.Type.TEXTURE_2D, SetsKt.setOf(GLES20.GL_SAMPLER_2D)
            ),

            new Pair<Texture.Type, Set<Integer>>(
                    Texture.Type.TEXTURE_EXT,
                    SetsKt.setOf(36198, 35815)
            )
    );

    /**
     * Returns false when the texture's type has no entry in validTargets, or when the uniform's GL
     * type is not listed for that texture type.
     */
    private boolean canBindSampler(Uniform uniform, Texture.Sampler sampler) {
        Texture.Type textureType = sampler.getTexture().getType();
        Set<Integer> validTypes = validTargets.get(textureType);
        if (validTypes != null) {
            return validTypes.contains(uniform.getType());
        }
        return false;
    }

    /**
     * Returns null if either shader fails to compile or link, otherwise an Effect that owns the
     * new program id.
     */
    private static Effect createEffect(@Nullable final String vshName, final String vshSource,
                                       @Nullable final String fshName, final String fshSource,
                                       @Nullable final String defines) {
        int mProgram = compileProgram(
                buildShaderSource(defines, vshName, vshSource),
                buildShaderSource(defines, fshName, fshSource)
        );

        if (mProgram == 0) {
            return null;
        }

        Effect effect = new Effect();
        effect.programId = mProgram;

        // Only index 0 is read; the same array is reused for the uniform count.
        int[] inputs = new int[3];
        GLES20.glGetProgramiv(mProgram, GLES20.GL_ACTIVE_ATTRIBUTES, inputs, 0);
        final int attributeCount = inputs[0];
        if (attributeCount > 0) {
            for (int i = 0; i < attributeCount; ++i) {
                int[] sizes = new int[1];
                int[] types = new int[1];
                String name = GLES20.glGetActiveAttrib(mProgram, i, sizes, 0, types, 0);
                // Looked up by name, because the active-attribute index is not the attribute
                // location.
                int attributeLocation = GLES20.glGetAttribLocation(mProgram, name);

                VertexAttribute vertexAttribute = new VertexAttribute();
                vertexAttribute.name = name;
                vertexAttribute.location = attributeLocation;
                vertexAttribute.effect = effect;

                effect.attributes.put(name, vertexAttribute);
            }
        }

        GLES20.glGetProgramiv(mProgram, GLES20.GL_ACTIVE_UNIFORMS, inputs, 0);
        final int uniformCount = inputs[0];
        if (uniformCount > 0) {
            // Each sampler reserves as many units as it has array elements. Example: sampler2D a,
            // sampler2D b[3] and a third sampler, seen in that order, get units 0, 1 and 4.
            int textureUnitCounter = 0;

            for (int i = 0; i < uniformCount; ++i) {
                int[] sizes = new int[1];
                int[] types = new int[1];
                String name = GLES20.glGetActiveUniform(mProgram, i, sizes, 0, types, 0);
                int uniformLocation = GLES20.glGetUniformLocation(mProgram, name);
                int arraySize = sizes[0];
                int type = types[0];

                Uniform uniform = new Uniform();
                uniform.effect = effect;
                uniform.name = name;
                uniform.location = uniformLocation;
                uniform.type = type;
                // Any type outside these four sampler types gets unit 0, which is not used for
                // them.
                if (type == GLES20.GL_SAMPLER_2D || type == GLES20.GL_SAMPLER_CUBE
                        || type == 36198 || type == 35815) {

                    uniform.textureUnit = textureUnitCounter;
                    textureUnitCounter += arraySize;
                } else {
                    uniform.textureUnit = 0;
                }
                effect.uniforms.put(name, uniform);
            }
        }
        return effect;
    }

    /**
     * Defines are added to the file contents, and both names are treated as URIs.
     */
    public static Effect createFromFile(String vshName, String fshName, @NonNull String defines) {
        return createFromFile(vshName, fshName, defines, false);
    }

    /**
     * Works like the two-argument form, but adds the given defines.
     */
    public static Effect createFromSource(String vshSource, String fshSource, String defines) {
        return createEffect(null, vshSource,
                null, fshSource,
                defines);
    }

    /**
     * Replaces each #include "file" with that file's text. The file is read as a URI relative to
     * the directory of context and is expanded recursively. Example: context
     * "file:///android_asset/shaders/a.fsh" with #include "common.glsl" reads the asset
     * "shaders/common.glsl". A missing quote or an unreadable file
     * throws a RuntimeException, which createFromFile does not catch.
     */
    private static String resolveIncludes(final String context, final String shader) {
        final String includeWord = "#include";
        final int length = shader.length();

        StringBuilder sb = new StringBuilder();
        int previous = 0;
        int current = 0;
        // The first search starts at 0. Later searches start just past the previous directive's
        // closing quote, and previous marks where copying of the shader text resumes.
        for (;
             ((current = (current == 0) ? shader.indexOf(includeWord) : shader.indexOf(includeWord, current + 1)) != -1);
             previous = current) {

            sb.append(shader.substring(previous, current));
            // The quote is searched from the keyword onward, so it may lie past the end of that
            // line.
            int firstQuote = shader.indexOf('"', current);
            if (firstQuote == -1) {
                throw new RuntimeException("Compile failed for shader '" + context + "' missing leading \".");
            }
            firstQuote++;

            int nextQuote = shader.indexOf('"', firstQuote);
            if (nextQuote == -1) {
                throw new RuntimeException("Compile failed for shader '" + context + "' missing trailing \".");
            }

            // Moving current past the closing quote keeps the directive text out of the output.
            current = nextQuote + 1;
            String filename = context.substring(0, context.lastIndexOf('/') + 1) + shader.substring(firstQuote, nextQuote);
            String resolvedFile = null;
            try {
                resolvedFile = readFile(filename, false);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            if (resolvedFile == null) {
                throw new RuntimeException("Compile failed for shader '" + context + "' invalid filepath.");
            }

            // The included file becomes the new context, so its own includes are resolved from its
            // own directory.
            sb.append(resolveIncludes(filename, resolvedFile));
        }
        // Copies everything after the last directive, or the whole shader when there is none.
        sb.append(shader, previous, length);
        return sb.toString();
    }

    /**
     * Adds no extra defines.
     */
    public static Effect createFromFile(String vshName, String fshName, boolean isAssets) {
        return createFromFile(vshName, fshName, "", isAssets);
    }

    /**
     * Returns null when either name is null, when reading fails with an IOException (logged), or
     * when compiling or linking fails (logged).
     */
    public static Effect createFromFile(String vshName, String fshName, String defines, boolean isAssets) {
        if (vshName == null || fshName == null) {
            return null;
        }

        try {
            String vshSource = readFile(vshName, isAssets);
            String fshSource = readFile(fshName, isAssets);

            if (TextUtils.isEmpty(vshName) || TextUtils.isEmpty(fshName)) {
                return null;
            }

            // Asset names go in as their asset URIs, so their includes are read as assets too.
            Effect effect = createEffect(isAssets ? PrismFileManager.uriForAsset(vshName).toString() : vshName, vshSource,
                    isAssets ? PrismFileManager.uriForAsset(fshName).toString() : fshName, fshSource, defines);
            // Compile and link errors are already logged by compileProgram; this line adds the two
            // shader names.
            if (effect == null) {
                Log.e(TAG, String.format(Locale.US, "Failed to create effect from shaders '%s', '%s'.", vshName, fshName));
            }
            return effect;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Uses a GPU buffer. Here offset is a byte offset into the buffer, and the buffer stays bound
     * after the call.
     */
    public void setBuffer(VertexAttribute vertexAttribute,
                          @NonNull VertexAttribute.Size size,
                          @NonNull VertexAttribute.BufferType type,
                          boolean normalize,
                          int stride,
                          int offset,
                          @NonNull VertexBuffer buffer) {
        // Only array-type targets are accepted; ELEMENT buffers always throw.
        if (buffer.getTarget() == VertexBuffer.Target.ELEMENT) {
            throw new RuntimeException(TAG + " : Buffer Target : not supported yet.");
        }

        GLES20.glBindBuffer(buffer.getTarget().getValue(), buffer.getHandle());
        GLUtils.checkGlError("glBindBuffer");

        GLES20.glEnableVertexAttribArray(vertexAttribute.getLocation());
        GLUtils.checkGlError("glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(vertexAttribute.getLocation(),
                size.getValue(), type.getGlType(), normalize,
                stride, offset);
        GLUtils.checkGlError("glVertexAttribPointer");
    }

    /**
     * Uses client memory. GL reads a client pointer only while GL_ARRAY_BUFFER is 0, which unbind
     * restores.
     */
    public void setBuffer(VertexAttribute vertexAttribute,
                          @NonNull VertexAttribute.Size size,
                          @NonNull VertexAttribute.BufferType type,
                          boolean normalize,
                          int stride,
                          @NonNull Buffer buffer) {
        GLES20.glEnableVertexAttribArray(vertexAttribute.getLocation());
        GLUtils.checkGlError("glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(vertexAttribute.getLocation(),
                size.getValue(), type.getGlType(), normalize,
                stride, buffer);
        GLUtils.checkGlError("glVertexAttribPointer");
    }

    public VertexAttribute getVertexAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Recorded names are returned directly. Other names are asked of GL, and kept only if their
     * base name before '[' is recorded.
     */
    public Uniform getUniform(String pName) {
        Uniform uniform = uniforms.get(pName);
        if (uniform != null) {
            return uniform;
        }

        // Array elements such as "name[1]" are registered on first lookup,
        // taking the type of the base uniform.
        int location = GLES20.glGetUniformLocation(programId, pName);
        if (location > -1) {
            // For example, "lights[2]" gives the key "lights". The new entry copies that uniform's
            // type and keeps texture unit 0.
            String key = pName.split("\\[")[0];
            Uniform refUniform = uniforms.get(key);
            if (refUniform != null) {
                Uniform u = new Uniform();
                u.effect = this;
                u.name = pName;
                u.location = location;
                u.textureUnit = 0;
                u.type = refUniform.getType();
                uniforms.put(pName, u);
                return u;
            }
        }
        return null;
    }

    /**
     * Counts in the map's iteration order, not in GL's uniform index order. An index past the end
     * returns null.
     */
    public Uniform getUniform(int index) {
        int i = 0;
        for (String key : uniforms.keySet()) {
            if (i == index) {
                return uniforms.get(key);
            } else {
                i++;
            }
        }
        return null;
    }

    /**
     * Includes any array-element entries that getUniform has added.
     */
    public int getUniformCount() {
        return uniforms.size();
    }

    /**
     * Every setValue overload skips a null uniform silently. Each one writes to the program
     * currently in use, so bind must come first.
     */
    public void setValue(Uniform uniform, int i) {
        if (uniform != null) {
            GLES20.glUniform1i(uniform.getLocation(), i);
            GLUtils.checkGlError("glUniform1i");
        }
    }

    public void setValue(Uniform uniform, int[] iv, int count) {
        if (uniform != null && iv != null) {
            GLES20.glUniform1iv(uniform.getLocation(), count, iv, 0);
            GLUtils.checkGlError("glUniform1iv");
        }
    }

    public void setValue(Uniform uniform, float f) {
        if (uniform != null) {
            GLES20.glUniform1f(uniform.getLocation(), f);
            GLUtils.checkGlError("glUniform1f");
        }
    }

    public void setValue(Uniform uniform, float[] fv, int count) {
        if (uniform != null && fv != null) {
            GLES20.glUniform1fv(uniform.getLocation(), count, fv, 0);
            GLUtils.checkGlError("glUniform1fv");
        }
    }

    /**
     * Unlike the uniform, v is not checked for null.
     */
    public void setValue(Uniform uniform, Vector2 v) {
        if (uniform != null) {
            GLES20.glUniform2f(uniform.getLocation(), v.x, v.y);
            GLUtils.checkGlError("glUniform2f");
        }
    }

    /**
     * The whole array is flattened to x,y pairs, but only count vectors are sent to GL.
     */
    public void setValue(Uniform uniform, Vector2[] fv, int count) {
        if (uniform != null && fv != null) {
            float[] v = new float[fv.length * 2];
            for (int i = 0; i < fv.length; i++) {
                v[i * 2] = fv[i].x;
                v[i * 2 + 1] = fv[i].y;
            }
            GLES20.glUniform2fv(uniform.getLocation(), count, v, 0);
            GLUtils.checkGlError("glUniform2fv");
        }
    }

    public void setValue(Uniform uniform, Vector3 v) {
        if (uniform != null) {
            GLES20.glUniform3f(uniform.getLocation(), v.x, v.y, v.z);
            GLUtils.checkGlError("glUniform3f");
        }
    }

    public void setValue(Uniform uniform, Vector3[] fv, int count) {
        if (uniform != null && fv != null) {
            float[] v = new float[fv.length * 3];
            for (int i = 0; i < fv.length; i++) {
                v[i * 3] = fv[i].x;
                v[i * 3 + 1] = fv[i].y;
                v[i * 3 + 2] = fv[i].z;
            }
            GLES20.glUniform3fv(uniform.getLocation(), count, v, 0);
            GLUtils.checkGlError("glUniform3fv");
        }
    }

    public void setValue(Uniform uniform, Vector4 v) {
        if (uniform != null) {
            GLES20.glUniform4f(uniform.getLocation(), v.x, v.y, v.z, v.w);
            GLUtils.checkGlError("glUniform4f");
        }
    }

    public void setValue(Uniform uniform, Vector4[] fv, int count) {
        if (uniform != null && fv != null) {
            float[] v = new float[fv.length * 4];
            for (int i = 0; i < fv.length; i++) {
                v[i * 4] = fv[i].x;
                v[i * 4 + 1] = fv[i].y;
                v[i * 4 + 2] = fv[i].z;
                v[i * 4 + 3] = fv[i].w;
            }
            GLES20.glUniform4fv(uniform.getLocation(), count, v, 0);
            GLUtils.checkGlError("glUniform4fv");
        }
    }

    /**
     * Sends one 4x4 matrix with transpose set to false, so m.m must already be in column-major
     * order.
     */
    public void setValue(Uniform uniform, Matrix m) {
        if (uniform != null) {
            GLES20.glUniformMatrix4fv(uniform.getLocation(), 1, false, m.m, 0);
            GLUtils.checkGlError("glUniformMatrix4fv");
        }
    }

    public void setValue(Uniform uniform, Matrix3 m) {
        if (uniform != null) {
            GLES20.glUniformMatrix3fv(uniform.getLocation(), 1, false, m.m, 0);
            GLUtils.checkGlError("glUniformMatrix3fv");
        }
    }

    /**
     * Logs and returns for a null argument or a non-sampler uniform. It returns silently when
     * canBindSampler rejects the texture type.
     */
    public void setValue(Uniform uniform, Texture.Sampler sampler) {
        if (uniform != null && sampler != null) {
            int uniformType = uniform.getType();
            if (uniformType == GLES20.GL_SAMPLER_2D || uniformType == GLES20.GL_SAMPLER_CUBE
                    || uniformType == 36198 || uniformType == 35815) {
            } else {
                Log.e(TAG, "invalid type !!");
                return;
            }

            if (!canBindSampler(uniform, sampler)) {
                return;
            }

            // The unit must be active before sampler.bind(), so the texture attaches to the unit
            // that the uniform is set to.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + uniform.getTextureUnit());
            sampler.bind();
            GLES20.glUniform1i(uniform.getLocation(), uniform.getTextureUnit());
            GLUtils.checkGlError("glUniform1i");
        } else {
            Log.e(TAG, "uniform or sampler is null !!");
        }
    }

    /**
     * Element i uses unit textureUnit + i, which is within the block that createEffect reserved
     * from the array size.
     */
    public void setValue(Uniform uniform, Texture.Sampler[] samplers, int count) {
        if (uniform != null && samplers != null) {
            int uniformType = uniform.getType();
            if (uniformType == GLES20.GL_SAMPLER_2D || uniformType == GLES20.GL_SAMPLER_CUBE
                    || uniformType == 36198 || uniformType == 35815) {
            } else {
                return;
            }
            int[] units = new int[32];
            for (int i = 0; i < count; i++) {
                Texture.Sampler sampler = samplers[i];
                if (!canBindSampler(uniform, sampler)) {
                    continue;
                }

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + uniform.getTextureUnit() + i);
                sampler.bind();
                units[i] = uniform.getTextureUnit() + i;
            }

            // All count slots are sent, including those for samplers skipped above, which stay at
            // 0.
            GLES20.glUniform1iv(uniform.getLocation(), count, units, 0);
            GLUtils.checkGlError("glUniform1iv");
        }
    }

    /**
     * Must come before setValue or setBuffer, because glUniform writes to the program in use.
     */
    public void bind() {
        GLES20.glUseProgram(programId);
        GLUtils.checkGlError("glUseProgram");
    }

    /**
     * Turns off every attribute array, clears the GL_ARRAY_BUFFER binding and leaves no program in
     * use.
     */
    public void unbind() {
        for (String key : attributes.keySet()) {
            VertexAttribute attribute = attributes.get(key);
            if (attribute != null) {
                GLES20.glDisableVertexAttribArray(attribute.getLocation());
            }
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Clears the uniforms and deletes the program once; programId returns to 0, so calling it
     * again does nothing.
     */
    public void release() {
        for (String key : uniforms.keySet()) {
            Uniform uniform = uniforms.get(key);
            if (uniform != null) {
                uniform.release();
            }
        }
        uniforms.clear();

        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    private Effect() {

    }

    /**
     * Returns 0 on any compile or link failure, and the failing stage deletes the shaders it made.
     */
    private static int compileProgram(String vertexSource, String fragmentSource) {
        int vertexShader = GLUtils.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }

        int pixelShader = GLUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        GLUtils.checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e(TAG, "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        GLUtils.checkGlError("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        GLUtils.checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: ");
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }

        // The shaders can be deleted after linking; the program holds the linked result.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);

        return program;
    }


    /**
     * Ends every line with "\n", so CRLF input comes back with "\n" endings and an empty reader
     * gives "".
     */
    private static String readAll(Reader rd) throws IOException {
        try (BufferedReader br = new BufferedReader(rd)) {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
                sb.append("\n");
            }
            br.close();
            return sb.toString();
        }
    }
}

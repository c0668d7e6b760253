/*
 * Runs one OpenGL ES 2.0 shader pass that draws the mesh of source 0 into a render target's
 * framebuffer or into the default framebuffer. Creating or loading the filter builds the two
 * shaders and the program through the AssetResources factories. It then reads the aVertexPosition,
 * aTextureCoord and uSampler0 locations and calls onProgramLinked while the program is still
 * bound. drawFrame needs that program, so create or a loadProgram call must come first. A draw
 * binds the program and the vertex attributes, resets the texture-unit counter, sets the viewport
 * and runs onBeforeDraw. It then binds source 0, draws, unbinds, runs onAfterDraw and unbinds the
 * program. release hands the program and shaders back to the managers that created them.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.net.Uri;
import android.opengl.GLES20;
import android.renderscript.Matrix4f;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.vgx.lib.Mesh;
import com.navercorp.android.vgx.lib.ShaderProgram;
import com.navercorp.android.vgx.lib.Shader2;
import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.HashMap;
import java.util.Map;

/**
 * VGX Filter.
 */
public class VgxFilter {
	/**
	 * Used as the prefix of every log message; subclasses replace it in their constructors.
	 */
	protected String filterName = "Filter";

	/**
	 * Set by the loadProgram methods and needed by release to give resources back; subclasses also
	 * use it to build their own sprites. release sets it to null.
	 */
	protected AssetResources context = null;
	private ShaderProgram program = null;
	private Shader2 vertexShader = null;
	private Shader2 fragmentShader = null;

	/**
	 * Negative locations are treated as absent: bindVertices, unbindVertices and bindTexture log
	 * an error and skip them.
	 */
	private int					vertexPositionLocation;
	private int					textureCoordLocation;
	private int					samplerLocation;
	/**
	 * Next free texture unit. drawFrame resets it to 0, and each successful bindTexture uses the
	 * current value and then adds one.
	 */
	private int					textureUnit;

	/**
	 * Element 0 is the shader's name and element 1 its GLSL source, both handed to
	 * createResources. Positions pass through with no matrix, and only the xy of the texture
	 * coordinate reaches the fragment stage.
	 */
	public static final String[] DEFAULT_VERTEX_SHADER_SOURCE = new String[] {
		"DEFAULT_VERTEX_SHADER",
		"attribute vec4 aVertexPosition;\n" +
		"attribute vec4 aTextureCoord;\n" +
		"varying vec2 vTextureCoord;\n" +
		"void main() {\n" +
		"    gl_Position = aVertexPosition;\n" +
		"    vTextureCoord = aTextureCoord.xy;\n" +
		"}"
	};
	/**
	 * Texture coordinates outside 0..1 come out as opaque green instead of a sampled or clamped
	 * texel.
	 */
	public static final String[] DEFAULT_FRAGMENT_SHADER_SOURCE = new String[] {
		"DEFAULT_FRAGMENT_SHADER",
		"precision mediump float;\n" +
		"varying vec2 vTextureCoord;\n" +
		"uniform sampler2D uSampler0;\n" +
		"void main() {\n" +
		"    if(vTextureCoord.x < 0.0 ||\n" +
		"        vTextureCoord.y < 0.0 ||\n" +
		"        vTextureCoord.x > 1.0 ||\n" +
		"        vTextureCoord.y > 1.0) {\n" +
		"        gl_FragColor = vec4(0, 1, 0, 1);\n" +
		"    } else {\n" +
		"        gl_FragColor = texture2D(uSampler0, vTextureCoord);\n" +
		"    }\n" +
		"}"
	};

	protected ShaderProgram getProgram() {
		return program;
	}

	protected void onProgramLinked() {
		// Subclass Override
	}

	/**
	 * Wraps the single source under key 0, the key the map-based drawFrame reads its mesh and main
	 * texture from.
	 */
	public void drawFrame(@Nullable Sprite2 renderTarget, @NonNull Sprite2 source, @NonNull Rect viewport) {
		Map<Integer, Sprite2> sources = new HashMap<>();
		sources.put(0, source);
		drawFrame(renderTarget, sources, viewport);
	}
	/**
	 * The attribute array is enabled before the mesh is checked. The last argument reaches
	 * glVertexAttribPointer's pointer slot, so with the mesh buffer bound it is a byte offset into
	 * that buffer.
	 */
	protected void bindVertices(int location, int componentSize, int componentStride, int vertexStride, @NonNull Mesh mesh) {
		if(location < 0) {
			Log.e("VGX", filterName + " Filter.useVertices() >> Invalid location (" + location + ").");
			return;
		}
		GLES20.glEnableVertexAttribArray(location);
		if(mesh == null || !mesh.isBufferCreated()) {
			Log.e("VGX", filterName + " Filter.useVertices() >> VBuffer is not created.");
			return;
		}
		mesh.bindBuffer();
		GLES20.glVertexAttribPointer(location, componentSize, GLES20.GL_FLOAT, false, componentStride, vertexStride);
	}

	protected void onBeforeDraw(Sprite2 canvas, Map<Integer, Sprite2> sources, Rect viewport) {
		// Subclass Override
	}

	public void drawFrame(@Nullable Sprite2 renderTarget, @NonNull Map<Integer, Sprite2> sources, @NonNull Rect viewport) {
		// Throws if no program was loaded, because program stays null until create or a
		// loadProgram method runs.
		program.bind();

		final Integer										source0Key = 0;
		// Both attributes come from source 0's mesh and share one stride: component 0 is the
		// position and component 1 the texture coordinate. A map without key 0 throws here.
		final Mesh 											mesh = sources.get(source0Key).getMesh();
		bindVertices(vertexPositionLocation, mesh.getComponentSize(0), mesh.getStride(), mesh.getOffset(0), mesh);
		bindVertices(textureCoordLocation, mesh.getComponentSize(1), mesh.getStride(), mesh.getOffset(1), mesh);

		resetTextureUnit();		// Has to be done prior to bindTexture().
		// The rect's left and top are passed as the GL origin, which GL measures from the
		// bottom-left corner.
		GLES20.glViewport(viewport.left, viewport.top, viewport.width(), viewport.height());

		// Subclass Override
		onBeforeDraw(renderTarget, sources, viewport);
		// Source 0 is bound after onBeforeDraw, so it takes the unit after any the subclass bound
		// there. For example, one LUT bound in onBeforeDraw gets unit 0 and source 0 gets unit 1.
		bindTexture(samplerLocation, sources.get(source0Key));

		// Only a target that already has a framebuffer is drawn into; a null target or one without
		// a framebuffer draws to framebuffer 0.
		if(renderTarget != null && renderTarget.isFramebufferCreated()) {
			renderTarget.bindFramebuffer();
		} else {
			// Bind the default frame buffer.
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		}

		// Draws every vertex of the mesh, starting at 0, with the mesh's own primitive mode.
		GLES20.glDrawArrays(mesh.getDrawMode(), 0, mesh.getVertexCount());

		if(renderTarget != null && renderTarget.isFramebufferCreated()) {
			renderTarget.unbindTexture();
		}
		unbindTexture(sources.get(source0Key));

		// Subclass Override
		onAfterDraw(renderTarget, sources, viewport);

		unbindVertices(vertexPositionLocation, mesh);
		unbindVertices(textureCoordLocation, mesh);

		program.unbind();
	}
	/**
	 * The texture is checked before the location, and neither failed check uses up a texture unit.
	 * On success the texture is bound on the current unit and the sampler uniform is set to that
	 * unit. The active unit then goes back to 0 so that later binds outside this method do not
	 * land on a higher unit.
	 */
	protected void bindTexture(int location, @NonNull Sprite2 texture) {
		if(texture == null || !texture.isTextureCreated()) {
			Log.e("VGX", filterName + " Filter.useTexture() >> Texture is not created.");
			return;
		}
		if(location < 0) {
			Log.e("VGX", filterName + " Filter.useTexture() >> Invalid location (" + location + ").");
			return;
		}
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
		texture.bindTexture();
		GLES20.glUniform1i(location, textureUnit++);	// Increment textureUnit for multi texturing
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}
	/**
	 * Reverses bindVertices in the same order: the attribute array is disabled even when the mesh
	 * buffer is missing.
	 */
	protected void unbindVertices(int location, @NonNull Mesh mesh) {
		if(location < 0) {
			Log.e("VGX", filterName + " Filter.useVertices() >> Invalid location (" + location + ").");
			return;
		}
		GLES20.glDisableVertexAttribArray(location);
		if(mesh == null || !mesh.isBufferCreated()) {
			Log.e("VGX", filterName + " Filter.disuseVertices() >> VBuffer is not created.");
			return;
		}
		mesh.unbindBuffer();
	}

	/**
	 * Calls the sprite directly, so a null texture throws here.
	 */
	protected void unbindTexture(Sprite2 texture) {
		texture.unbindTextureSafe();
	}

	protected void onAfterDraw(Sprite2 canvas, Map<Integer, Sprite2> sources, Rect viewport) {
		// Subclass Override
	}


	/**
	 * Load vertex, fragment shader procedure.
	 *
	 * @param vertexUri vertex shader source code file uri.
	 * @param fragmentUri fragment shader source code file uri.
	 */
	protected void loadProgramFromUris(AssetResources context, Uri vertexUri, Uri fragmentUri) {
		loadProgramFromUris(context, vertexUri, fragmentUri, true, true, true, true);
	}
	/**
	 * The compile flags and isGlobal go to the shader factory, and isGlobal and linkShader go to
	 * getOrCreateProgram, which may hand back an existing program. The program stays bound while
	 * locations are read and onProgramLinked runs, so subclasses may set uniforms there.
	 */
	protected void loadProgramFromUris(AssetResources context, Uri vertexUri, Uri fragmentUri, boolean compileVs, boolean compileFs, boolean isGlobal, boolean linkShader) {
		this.context = context;

		vertexShader = context.getFileTextureFactory().createResources(GLES20.GL_VERTEX_SHADER, vertexUri, isGlobal, compileVs);
		fragmentShader = context.getFileTextureFactory().createResources(GLES20.GL_FRAGMENT_SHADER, fragmentUri, isGlobal, compileFs);
		program = context.getProgramManager().getOrCreateProgram(vertexShader, fragmentShader, isGlobal, linkShader);
		program.bind();

		samplerLocation = program.getUniformLocation("uSampler0");
		vertexPositionLocation = program.getAttribLocation("aVertexPosition");
		textureCoordLocation = program.getAttribLocation("aTextureCoord");

		onProgramLinked();

		program.unbind();
	}

	/**
	 * Load vertex, fragment shader procedure.
	 *
	 * @param vertexShaderSource vertex shader name and source code.
	 * @param fragmentShaderSource fragment shader name and source code.
	 */
	protected void loadProgramFromSources(AssetResources context, String[] vertexShaderSource, String[] fragmentShaderSource) {
		loadProgramFromSources(context, vertexShaderSource, fragmentShaderSource, true, true, true, true);
	}
	/**
	 * Same sequence as loadProgramFromUris, but the shaders are built from name/source arrays such
	 * as DEFAULT_VERTEX_SHADER_SOURCE.
	 */
	protected void loadProgramFromSources(AssetResources context, String[] vertexShaderSource, String[] fragmentShaderSource, boolean compileVs, boolean compileFs, boolean isGlobal, boolean linkShader) {
		this.context = context;

		vertexShader = context.getFileTextureFactory().createResources(GLES20.GL_VERTEX_SHADER, vertexShaderSource, isGlobal, compileVs);
		fragmentShader = context.getFileTextureFactory().createResources(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource, isGlobal, compileFs);
		program = context.getProgramManager().getOrCreateProgram(vertexShader, fragmentShader, isGlobal, linkShader);
		program.bind();

		samplerLocation = program.getUniformLocation("uSampler0");
		vertexPositionLocation = program.getAttribLocation("aVertexPosition");
		textureCoordLocation = program.getAttribLocation("aTextureCoord");

		onProgramLinked();

		program.unbind();
	}

	private void resetTextureUnit() {
		textureUnit = 0;
	}

	public void create(AssetResources context) {
		// Without a subclass override, the filter copies source 0 to the target through the
		// default shaders.
		loadProgramFromSources(context, DEFAULT_VERTEX_SHADER_SOURCE, DEFAULT_FRAGMENT_SHADER_SOURCE);
	}

	protected void onRelease() {
		// Subclass Override
	}

	/**
	 * Each handle is set to null after release, so a second call skips it. onRelease runs before
	 * context is cleared, so subclasses can still reach the managers.
	 */
	public void release() {
		if(program != null) {
			context.getProgramManager().releaseProgram(program);
			program = null;
		}
		if(fragmentShader != null) {
			context.getFileTextureFactory().releaseTexture(fragmentShader);
			fragmentShader = null;
		}
		if(vertexShader != null) {
			context.getFileTextureFactory().releaseTexture(vertexShader);
			vertexShader = null;
		}

		onRelease();

		context = null;
	}

	public void destroy() {
		// Subclass Override
	}


	//- PROPERTIES ---------------------------------------------------------------------------------
	public String getFilterName() {
		return filterName;
	}


	//- Interfaces ---------------------------------------------------------------------------------
	public void onTouch(View view, MotionEvent event, int x, int y, Matrix4f matrix) {
		// Subclass Override
	}

	/**
	 * No-op here; the key and parameter format are decided by subclasses.
	 */
	public void setParam(String key, String[] param) {
		// Subclass Override
	}

}

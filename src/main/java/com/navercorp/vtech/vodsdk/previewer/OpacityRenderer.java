package com.navercorp.vtech.vodsdk.previewer;

import android.opengl.GLES20;

import com.navercorp.vtech.opengl.GLUtils;
import com.navercorp.vtech.vodsdk.renderengine.Effect;
import com.navercorp.vtech.vodsdk.renderengine.Matrix;
import com.navercorp.vtech.vodsdk.renderengine.Texture;

import java.nio.FloatBuffer;

/**
 * Specialized renderer to render texture with opacity
 */
public class OpacityRenderer {

	
	private Effect 					effect;
	private Effect.VertexAttribute  positionAttribute;
	private Effect.VertexAttribute  texCoordAttribute;
	private Effect.Uniform      	mvpMatrixUniform;
	private Effect.Uniform      	texMatrixUniform;
	private Effect.Uniform			opacityUniform;
	private Effect.Uniform      	textureUniform;
	
	/**
	 * Release resources of renderer.
	 * The renderer is unusable after calling this method.
	 */
	public void release() {
		// The effect is non-null only from construction until the first release(), so call this
		// once.
		effect.release();
		effect = null;
	}

	/**
	 * Draws at full opacity by passing 1.
	 */
	public void draw(Matrix mvpMsatrix,
            FloatBuffer positionVertices, int firstPositionVertex, int numPositionVertices, int numCoordsPerVertex, int positionVertexStride,
            Matrix texMatrix,
            FloatBuffer texVertices, Texture texture, int texVertexStride) {

		draw(mvpMsatrix, positionVertices, firstPositionVertex, numPositionVertices, numCoordsPerVertex,
				positionVertexStride, texMatrix, texVertices, texture, texVertexStride, 1.f);

	}
	/**
	 * Draws quad with specified texture.
	 *
	 * @param mvpMsatrix the model-view-projection matrix to use
	 * @param positionVertices the vertices to use to transform the texture
	 * @param firstPositionVertex index of the first vertex in positionVertices
	 * @param numPositionVertices the number of vertices to use from positionVertices
	 * @param numCoordsPerVertex the number of coordinates in each vertex in positionVertices
	 * @param positionVertexStride the stride between each vertex in positionVertices
	 * @param texVertices the texture coordinates to use to sample the texture
	 * @param texture the texture to render
	 * @param texVertexStride the stride between each vertex in texVertices
	 *
	 */
	public void draw(Matrix mvpMsatrix,
			FloatBuffer positionVertices, int firstPositionVertex, int numPositionVertices, int numCoordsPerVertex, int positionVertexStride,
			Matrix texMatrix,
			FloatBuffer texVertices, Texture texture, int texVertexStride, float opacity) {

		// Wraps the texture in a sampler and forwards to the sampler overload.
		draw(mvpMsatrix, positionVertices, firstPositionVertex, numPositionVertices, numCoordsPerVertex,
				positionVertexStride, texMatrix, texVertices,
				Texture.Sampler.create(texture), texVertexStride, opacity);
	}

	/**
	 * This is valid only between construction and release(), since effect is not null-checked
	 * here.
	 */
	public void draw(Matrix mvpMatrix,
					 FloatBuffer positionVertices, int firstPositionVertex, int numPositionVertices, int numCoordsPerVertex, int positionVertexStride,
					 Matrix texMatrix,
					 FloatBuffer texVertices, Texture.Sampler sampler, int texVertexStride, float opacity) {
		// Reports GL errors left by earlier calls, so they are not blamed on glDrawArrays below.
		GLUtils.checkGlError("draw start");
		effect.bind();
		effect.setValue(mvpMatrixUniform, mvpMatrix);
		effect.setValue(texMatrixUniform, texMatrix);
		effect.setValue(opacityUniform, opacity);
		effect.setValue(textureUniform, sampler);
		// The caller sets position components per vertex. Texture coordinates are always two
		// floats.
		effect.setBuffer(positionAttribute, Effect.VertexAttribute.Size.valueOf(numCoordsPerVertex), Effect.VertexAttribute.BufferType.FLOAT, false,
				positionVertexStride, positionVertices);
		effect.setBuffer(texCoordAttribute, Effect.VertexAttribute.Size.XY, Effect.VertexAttribute.BufferType.FLOAT, false, texVertexStride, texVertices);
		// A triangle strip of 4 vertices covers a full quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, firstPositionVertex, numPositionVertices);
		GLUtils.checkGlError("glDrawArrays");
		effect.unbind();
	}


	/**
	 * Chooses the shader variant from the texture type. The defines are ';'-separated, and
	 * external textures also get VIDEO_TEXTURE.
	 */
	public OpacityRenderer(Texture.Type texType) {

    	switch (texType) {
    	case TEXTURE_2D:
    		effect = Effect.createFromFile("res/shaders/default_texture.vert", "res/shaders/default_texture.frag", "OPACITY", true);
    		break;
    	case TEXTURE_EXT:
    		effect = Effect.createFromFile("res/shaders/default_texture.vert", "res/shaders/default_texture.frag", "VIDEO_TEXTURE;OPACITY", true);
    		break;
    	default:
    		// Only TEXTURE_2D and TEXTURE_EXT have a shader variant.
    		throw new IllegalArgumentException("Invalid texture type: " + texType);
    	}
    	    	
    	mvpMatrixUniform = effect.getUniform("uMVPMatrix");
        texMatrixUniform = effect.getUniform("uTexMatrix");
        opacityUniform = effect.getUniform("uOpacity");
        textureUniform = effect.getUniform("sTexture");
        positionAttribute = effect.getVertexAttribute("aPosition");
        texCoordAttribute = effect.getVertexAttribute("aTextureCoord");
        
		// All six locations are required. A null here means the variant lacks that name, and
		// construction fails now instead of draw() failing later.
		if (mvpMatrixUniform == null || texMatrixUniform == null || textureUniform == null ||
				positionAttribute == null || texCoordAttribute == null || opacityUniform == null) {
            throw new RuntimeException("Fail to create shader from res/shaders/default_texture.vert and res/shaders/default_texture.frag");
		}
		
	}
}

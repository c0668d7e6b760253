/*
 * Draws the input sprite through the shared transform vertex shader and the external-texture
 * fragment shader, and sets both 4x4 matrix uniforms from the input sprite on every draw.
 */
package com.navercorp.android.vgx.lib.filter;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.navercorp.android.vgx.lib.Sprite2;

import gl.AssetResources;

import java.util.Map;

public class VgxExternalTransformFilter extends VgxFilter {
  private int textureMatrixLocation = -1;
  private int vertexMatrixLocation = -1;

  public VgxExternalTransformFilter() {
    filterName = "ExternalTransform";
  }

  @Override
  protected void onProgramLinked() {
    super.onProgramLinked();
    textureMatrixLocation = getProgram().getUniformLocation("uTextureMatrix");
    vertexMatrixLocation = getProgram().getUniformLocation("uVertexMatrix");
  }

  @Override
  protected void onBeforeDraw(Sprite2 outputSprite, Map<Integer, Sprite2> inputSpriteMap, Rect outputSize) {
    super.onBeforeDraw(outputSprite, inputSpriteMap, outputSize);

    Sprite2 inputSprite = inputSpriteMap.get(0);

    // Both matrices are uploaded only when an input is present, and without a location check;
    // transpose is false because OpenGL ES 2.0 requires column-major data here.
    if (inputSpriteMap.size() > 0) {
      GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, inputSprite.getTransformMatrix(), 0);
      GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, inputSprite.getTextureMatrix(), 0);
    }
  }

  @Override
  public void create(AssetResources context) {
    loadProgramFromSources(context,
            TransformFilter2.TRANSFORM_SHADER,
            VgxTransformFragmentShaders.EXTERNAL_TRANSFORM_FRAGMENT_SHADER);
  }
}

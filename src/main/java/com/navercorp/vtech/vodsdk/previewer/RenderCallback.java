/*
 * A single-method callback that draws given an MVP matrix, full-rectangle vertex data and a mix
 * value.
 */
package com.navercorp.vtech.vodsdk.previewer;

import com.navercorp.vtech.vodsdk.renderengine.Matrix;

@FunctionalInterface
interface RenderCallback {
    void draw(Matrix mvpMatrix, FullRectangleVertices data, float mixValue);
}

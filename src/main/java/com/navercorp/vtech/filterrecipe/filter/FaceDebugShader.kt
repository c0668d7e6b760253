/*
 * Holds GLSL ES sources that draw positions transformed by mvpMatrix as points sized by pointSize,
 * filled with one opaque colour.
 */
package com.navercorp.vtech.filterrecipe.filter

object FaceDebugShader {
    /**
     * gl_PointSize only applies when drawing points.
     */
    const val VERTEX_SHADER = """
        attribute vec4 position;
        uniform float pointSize;
        uniform mat4 mvpMatrix;
        
        void main() {
            gl_Position = mvpMatrix * position;
            gl_PointSize = pointSize;
        }
        """

    const val FRAGMENT_SHADER = """
        precision mediump float;
        uniform vec3 color;
        
        void main() {
            gl_FragColor = vec4(color, 1.0);
        }
        """
}

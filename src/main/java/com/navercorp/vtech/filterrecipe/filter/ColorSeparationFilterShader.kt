/*
 * Holds a fragment shader that shifts the red and blue channels in opposite directions while
 * keeping green and alpha at the original pixel.
 */
package com.navercorp.vtech.filterrecipe.filter

/**
 * @suppress
 */
internal object ColorSeparationFilterShader {

    /**
     * The shift is radius pixels along angle (radians), turned into texture units by dividing by
     * width and height; for example, radius 10, width 1000, angle 0 moves red 0.01 left and blue
     * 0.01 right.
     */
    const val FRAGMENT_SHADER = """
       precision mediump float;
       varying highp vec2 textureCoordinate;
       uniform sampler2D inputImageTexture;
       uniform float width;
       uniform float height;
       uniform float radius;
       uniform float angle;
       
       void main() {
          float alpha = texture2D(inputImageTexture, textureCoordinate).a;
          float horizontalOffset = radius / width * cos(angle);
          float verticalOffset = radius / height * sin(angle);
          vec2 rtc = textureCoordinate + vec2(-horizontalOffset, -verticalOffset);
          float r = texture2D(inputImageTexture, rtc).r;
          float g = texture2D(inputImageTexture, textureCoordinate).g;
          vec2 btc = textureCoordinate + vec2(horizontalOffset, verticalOffset);
          float b = texture2D(inputImageTexture, btc).b;
          gl_FragColor = vec4(r, g, b, alpha);
       } 
    """
}

/*
 * An empty final class with no fields, methods or constructors declared.
 */
package com.naver.prismplayer.video;

public final class EmptyVideoHolderC {

}

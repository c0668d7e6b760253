/*
 * A media source wrapping a MediaObservable, named by loader.toString().
 */
package com.naver.prismplayer

class LoaderMediaSource(val loader: MediaObservable) : MediaSource2(loader.toString())

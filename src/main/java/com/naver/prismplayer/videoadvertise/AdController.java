package com.naver.prismplayer.videoadvertise;

/**
 * How the ads are rendered: which ad resources (countdown, video click...) the host shows.
 */
public class AdController {
    @androidx.annotation.NonNull
    private AdDisplayType[] displayTypes = new AdDisplayType[0];

    @androidx.annotation.NonNull
    public AdDisplayType[] getDisplayTypes() {
        return displayTypes;
    }

    public void setDisplayTypes(@androidx.annotation.NonNull AdDisplayType[] displayTypes) {
        this.displayTypes = displayTypes;
    }
}

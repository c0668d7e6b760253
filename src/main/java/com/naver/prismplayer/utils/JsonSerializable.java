/*
 * Contract for objects that can render themselves as an org.json JSONObject.
 */
package com.naver.prismplayer.utils;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

public interface JsonSerializable {

    @NotNull
    public JSONObject toJson();

}

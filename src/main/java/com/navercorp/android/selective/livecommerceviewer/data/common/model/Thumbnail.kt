/*
 * Gson model of per-screen thumbnail settings, each read from an upper-case JSON key and
 * defaulting to a new instance.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.google.gson.annotations.SerializedName

data class Thumbnail(
    @SerializedName("END")
    var end: End = End(),
    @SerializedName("MY")
    var my: Profile = Profile(),
    @SerializedName("HOME")
    var home: Home = Home(),
    @SerializedName("SEARCH")
    var search: Search = Search(),
    @SerializedName("RANKING")
    var ranking: Ranking = Ranking(),
)

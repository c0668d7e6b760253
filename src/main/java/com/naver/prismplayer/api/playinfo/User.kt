/*
 * Gson model of a user with nullable id, name and url.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

internal class User(@Expose val id: String?, @Expose val name: String?, @Expose val url: String?)

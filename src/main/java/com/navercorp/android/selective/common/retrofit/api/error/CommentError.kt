/*
 * Unchecked exception carrying a nullable error code and a nullable message.
 */
package com.navercorp.android.selective.common.retrofit.api.error

class CommentError(val code: String?, override val message: String?) : RuntimeException()

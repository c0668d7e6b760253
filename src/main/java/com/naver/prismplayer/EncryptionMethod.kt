/*
 * Maps encryption-method text to an enum constant, ignoring case and falling back to NONE for
 * null, empty or unmatched text.
 */
package com.naver.prismplayer

enum class EncryptionMethod(val text: String) {

    NONE("NONE"),
    AES128("AES-128"),
    SAMPLE_AES("SAMPLE-AES"),
    /**
     * Matching uses the text, so "SAMPLE-AES-CTR" resolves here, not the constant name.
     */
    SAMPLE_AES_CENC("SAMPLE-AES-CTR");

    companion object {

        fun fromText(text: String?): EncryptionMethod {

            if (!(text.isNullOrEmpty())) {

                for (method in EncryptionMethod.values()) {

                    if (method.text.equals(text, true)) {

                        return method
                    }
                }
            }

            return EncryptionMethod.NONE
        }
    }
}

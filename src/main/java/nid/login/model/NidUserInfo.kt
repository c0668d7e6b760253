/*
 * Holds one user's identity and account attributes as a data class. Most properties are read-only,
 * but effectiveId and naverFullId are var, so they can be reassigned after construction. The two
 * deprecated properties have defaults, so callers can leave them out of the constructor call.
 */
package nid.login.model

/**
 * Equality, hashCode, toString and copy() are generated from all fourteen constructor properties,
 * including the deprecated ones. Two values that differ only in a deprecated flag are therefore
 * unequal.
 */
data class NidUserInfo(val id: String?,                                                                     // User ID
                       val idNo: String?,                                                                   // Identification number
                       val idType: String?,                                                                 // Id type
                       val isJunior: Boolean,
                       val privateSign: String?,
                       val birthday: String?,                                                               // Date of birth
                       val isAdult: Boolean,                                                                // Adult status
                       val confidentialId: String?,
                       val isRealName: Boolean,                                                             // Real name status
                       val isGroup: String?,
                       var effectiveId: String,                                                             // Valid ID information
                       var naverFullId: String,                                                             // Naver ID information
                       @Deprecated("This property is no longer supported.")
                       val isNbpTerms: Boolean = false,
                       @Deprecated("This property is no longer supported.")
                       val me2DayId: String? = null)                                                        // Me2day Id

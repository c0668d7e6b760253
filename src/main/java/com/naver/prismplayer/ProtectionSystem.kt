/*
 * Lists content protection schemes, pairing a lowercase scheme name with a system ID string, and
 * looks entries up by UUID or by scheme name.
 */
package com.naver.prismplayer

import java.util.UUID

enum class ProtectionSystem(val scheme: String, val systemId: String) {
    WIDEVINE("widevine", "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"),
    PLAYREADY("playready", "9a04f079-9840-4286-ab92-e65be0885f95"),
    CLEAR_KEY("clearkey", "e2719d58-a985-b3c9-781a-b030af78d30e"),
    SECURE_VOD("securevod", "00000000-0000-0000-0000-000000000000"),
    NCG("ncg", "00000000-0000-0000-0000-000000000001"),
    SECURE_LIVE_GDA("akamai-gda", "00000000-0000-0000-0000-000000000003"),
    SECURE_LIVE_SMP("akamai-smp", "00000000-0000-0000-0000-000000000004"),
    AES_128("aes128", "3ea8778f-7742-4bf9-b18b-e834b2acbd47"),
    COMMON("common", "1077efec-c0b2-4d02-ace3-3c1e52e2fb4b");

    fun toUUID(): UUID = UUID.fromString(systemId)

    companion object {
        // UUID.toString() produces lowercase text and every systemId here is lowercase, so an
        // exact string comparison matches; returns null when no entry matches.
        fun fromUuid(uuid: UUID): ProtectionSystem? =
            values().find { it.systemId == uuid.toString() }

        // The match ignores case, so "Widevine" returns WIDEVINE; null or empty input returns null
        // without searching.
        fun fromScheme(scheme: String?): ProtectionSystem? = when {
            scheme.isNullOrEmpty() -> null
            else -> values().find { it.scheme.equals(scheme, true) }
        }
    }
}

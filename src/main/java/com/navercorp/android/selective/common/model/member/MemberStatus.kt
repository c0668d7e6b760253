/*
 * Names three member states: normal, blocked and withdrawn.
 */
package com.navercorp.android.selective.common.model.member

enum class MemberStatus {
    NORMAL,
    BLOCK,
    WITHDRAW
}

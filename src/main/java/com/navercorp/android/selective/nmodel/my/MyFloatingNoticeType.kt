/*
 * Lists the two notice types a floating notice result can carry: ALL and PART.
 */
package com.navercorp.android.selective.nmodel.my

enum class MyFloatingNoticeType {
    ALL, PART
}

/*
 * Empty final class with no members, state or behaviour.
 */
package com.naver.prismplayer.offline;

public final class OfflineUtils {
}

/*
 * Lists four log levels in ordinal order from DEBUG up to ERROR.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * 로그 레벨.
 */
public enum LogLevel2 {
    DEBUG, INFO, WARN, ERROR
}

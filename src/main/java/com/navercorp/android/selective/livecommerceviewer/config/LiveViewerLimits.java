/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.navercorp.android.selective.livecommerceviewer.config;

public final class LiveViewerLimits {}

/*
 * Empty class that only carries the data binding BindingBuildInfo annotation.
 */
package com.navercorp.android.selective;

@androidx.databinding.BindingBuildInfo
public class DataBindingMarker {}

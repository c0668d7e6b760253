package com.navercorp.vtech.livesdk.core

/**
 * Input path option, named by the path prefixed with "InPath:".
 */
internal abstract class InPath(path: String?) : NamedOption<SourceBase>("InPath:" + path)

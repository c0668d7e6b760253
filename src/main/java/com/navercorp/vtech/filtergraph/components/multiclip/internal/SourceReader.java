package com.navercorp.vtech.filtergraph.components.multiclip.internal;

/**
 * A decoder of one ClipSource: its frames come from the source's extractor (decoded) or are made
 * up (silence).
 */
interface SourceReader extends MovieEditorDecoder {
    ClipSource getSource();
}

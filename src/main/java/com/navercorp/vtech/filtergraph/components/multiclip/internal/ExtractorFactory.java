package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.extractor.Extractor;

import java.io.IOException;

/**
 * Opens the extractor of one clip, with its track selected.
 */
interface ExtractorFactory {
    Extractor createExtractor() throws IOException;
}

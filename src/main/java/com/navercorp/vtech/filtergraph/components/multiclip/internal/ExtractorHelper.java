package com.navercorp.vtech.filtergraph.components.multiclip.internal;

import com.navercorp.vtech.media.extractor.Extractor;

/**
 * An extractor that wraps another one (retiming, shifting...); getExtractor gives the wrapped one.
 */
interface ExtractorHelper extends Extractor {
    Extractor getExtractor();
}

package com.navercorp.vtech.broadcast.filter

/**
 * Filter that draws the picture as a comic.
 */
class MangaFilter : Filter<MangaFilter.Control> {

    interface Control : Filter.Control
}

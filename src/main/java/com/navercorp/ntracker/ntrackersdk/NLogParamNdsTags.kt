/*
 * Models a key-value parameter whose key is "nds_tags" and whose value is the tag list.
 */
package com.navercorp.ntracker.ntrackersdk

data class NLogParamNdsTags(val tags: List<String>) : KeyValue {
    override val key: String = "nds_tags"
    override val value: Any
        get() = tags
}

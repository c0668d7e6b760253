package com.navercorp.nid.webkit

/**
 * The loading states a page goes through, as WebLoadingListener reports them.
 */
enum class WebLoadingState {
    PageStarted,
    Progress,
    PageFinished,
    Error,
}

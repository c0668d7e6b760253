package com.navercorp.nelo2.android

/**
 * How an instance's logs travel: over HTTP to the report server given at init, through the SDK's store and
 * flush (the only way this SDK sends).
 */
class NeloTransport

package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

// Default no-op string callback of SmartStoreLoginProductScreen.
internal object SmartStoreLoginProductScreenStoreNameLambda : (String) -> Unit {
    /**
     * Discards the given string and returns Unit; invoking it changes nothing.
     */
    override fun invoke(it: String) = Unit
}

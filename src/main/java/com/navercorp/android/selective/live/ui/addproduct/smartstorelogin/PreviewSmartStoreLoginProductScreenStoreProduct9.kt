package com.navercorp.android.selective.live.ui.addproduct.smartstorelogin

// No-op string callback used by the store product preview.
internal object PreviewSmartStoreLoginProductScreenStoreProduct9 : (String) -> Unit {
    /**
     * Ignores its argument; invoking it has no effect.
     */
    override fun invoke(it: String) = Unit
}

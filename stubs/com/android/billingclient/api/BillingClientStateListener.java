/* Stand-in for Play billing (no registry serves it): hears how the connection to billing went. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}

/*
 * Stand-in for the Play Store's in-app billing service interface, which no registry serves: only
 * the one call that the app makes.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
            throws RemoteException;
}

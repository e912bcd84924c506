/*
 * Tracks Google Play Billing state in static fields and turns purchase updates into results for
 * the one pending request. The purchases listener walks each updated purchase, acknowledges any
 * not yet acknowledged, and reports a match against pendingProductId through notifyResult.
 * notifyResult forwards the mode to iXActivity.IAPNotify and clears the pending pair. After every
 * update the listener schedules PostPurchaseTask through runWhenConnected, which runs work at once
 * when the client is connected and otherwise connects first. findPurchase and findSkuDetails
 * search the cached purchase and SKU lists, and normalizeProductId reduces an id to its lowercase
 * last segment.
 */
package unnamed;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.jalmelia.ix.iXActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public final class BillingManager {
    public static final ArrayList<String> inAppSkus = new ArrayList<>();
    public static final ArrayList<String> subsSkus = new ArrayList<>();

    public static com.android.billingclient.api.a billingClient;
    /**
     * Cached SKU details and purchases searched by findSkuDetails and findPurchase; a null list is
     * simply skipped.
     */
    public static List<SkuDetails> inAppSkuDetails;
    public static List<SkuDetails> subsSkuDetails;
    public static List<Purchase> inAppPurchases;
    public static List<Purchase> subsPurchases;
    /**
     * pendingRequest and pendingProductId describe the request awaiting a result; every reporting
     * path requires pendingRequest to be set, and notifyResult clears both.
     */
    public static String pendingRequest = null;
    public static String pendingProductId = null;
    /**
     * Starts true; within this class only the reconnect callback in runWhenConnected changes it.
     */
    public static boolean billingReady = true;
    public static String purchasedProductId = null;

    public static final PurchaseUpdateListener purchasesUpdatedListener = new PurchaseUpdateListener() {

        // Code 0 with a list walks every purchase; any other code reports mode 2 for the pending
        // request, except code 7, which consults the cached purchase.
        public final void onPurchasesUpdated(com.android.billingclient.api.c result, List<Purchase> purchases) {
            int responseCode = result.a;

            if (responseCode == 0 && purchases != null) {
                Iterator output = purchases.iterator();
                while (true) {
                    if (!output.hasNext())
                        break;

                    Purchase purchase = (Purchase) output.next();
                    int purchaseState = purchase.b();
                    if (purchaseState == 1) {
                        // A purchase JSON without an acknowledged field counts as acknowledged,
                        // because the default passed is true.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            acknowledgePurchase(purchase);
                        }

                        // Only the first product id of each purchase is compared, ignoring case;
                        // purchasedProductId must be copied before notifyResult clears
                        // pendingProductId.
                        if (pendingRequest != null && pendingProductId != null)
                            if (((String) purchase.a().get(0)).equalsIgnoreCase(pendingProductId)) {
                                purchasedProductId = pendingProductId;
                                notifyResult(1);
                            }
                    } else if (purchaseState == 2) {
                        if (pendingRequest != null && pendingProductId != null) {
                            // Mode 2 goes straight to IAPNotify here and leaves the pending pair
                            // set, so a later update can still report a final result.
                            if (((String) purchase.a().get(0)).equalsIgnoreCase(pendingProductId))
                                iXActivity.IAPNotify(2, pendingRequest);
                        }
                    }
                }
            } else if (responseCode == 7) {
                // report the pending request from the stored purchase, if any
                if (pendingRequest != null) {
                    // Passing true returns a matching one-time purchase whatever its state, so the
                    // state is checked here: state 1 reports 1, anything else reports 2.
                    Purchase purchase = findPurchase(pendingProductId, true);
                    if (purchase != null) {
                        if (purchase.b() == 1)
                            notifyResult(1);
                        else
                            notifyResult(2);
                    } else {
                        notifyResult(2);
                    }
                }
            } else if (responseCode == 1) {
                if (pendingRequest != null)
                    notifyResult(2);
            } else {
                if (pendingRequest != null)
                    notifyResult(2);
            }

            runWhenConnected(new PostPurchaseTask());
        }
    };

    /**
     * Does nothing for an already acknowledged purchase or when k() is false; the token comes from
     * "token", falling back to "purchaseToken".
     */
    public static void acknowledgePurchase(Purchase purchase) {
        boolean acknowledged = true;

        JSONObject purchaseJSON =  purchase.c;
        acknowledged = purchaseJSON.optBoolean("acknowledged", acknowledged);
        if (!acknowledged) {
            String purchaseToken = purchaseJSON.optString("token", purchaseJSON.optString("purchaseToken"));
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token must be set");

            AcknowledgeParams request = new AcknowledgeParams();
            request.purchaseToken = purchaseToken;
            com.android.billingclient.api.a client = billingClient;
            AcknowledgeListener listener = noOpListener;
            // failures would only be reported to the no-op listener
            if (client.k()) {
                if (TextUtils.isEmpty(request.purchaseToken)) {
                    zzb.zzj("BillingClient", "Please provide a valid purchase token.");
                } else if (client.k) {
                    if (client.t(new AcknowledgeCallable(client, request, listener, 1), 30000L, new AcknowledgeTimeout(listener, 0), client.p()) == null) {
                        client.r();
                    }
                }
            }
        }
    }

    /**
     * Its body is empty, so acknowledgement outcomes go unobserved.
     */
    public static final AcknowledgeListener noOpListener = new AcknowledgeListener() {

    };

    /**
     * With a connected client the task runs on a new max-priority thread. Otherwise o() gets a
     * listener that, on result code 0, marks billing ready and posts the task to the UI thread,
     * and on any other code marks it not ready and drops the task. A null client does nothing, and
     * exceptions go to iXActivity.reportException.
     */
    public static void runWhenConnected(Runnable runnable) {

        if (billingClient != null) {
            try {
                if (billingClient.k()) {
                    final Thread thread = new Thread(runnable);
                    thread.setPriority(Thread.MAX_PRIORITY);
                    thread.start();
                } else {
                    billingClient.o(new ConnectionListener() {
                        public final void onSetupFinished(final com.android.billingclient.api.c billingResult) {
                            if (billingResult.a == 0) {
                                billingReady = true;
                                if (runnable != null)
                                    iXActivity.m_Activity.runOnUiThread(runnable);
                            } else {
                                billingReady = false;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                iXActivity.reportException(e);
            }
        }
    }

    /**
     * Searches subscriptions first, then one-time purchases, taking the first case-insensitive
     * match on the first product id. A subscription match is returned as is; a one-time match is
     * dropped unless its state is 1 or subscription was passed as true. Example: a one-time "gold"
     * in state 2 gives null with false and the purchase with true.
     */
    public static Purchase findPurchase(String requestProductId, boolean subscription) {
        Purchase currentPurchase = null;
        if (subsPurchases != null) {
            for (Purchase purchase : subsPurchases) {
                String product = (String) purchase.a().get(0);
                if (product.equalsIgnoreCase(requestProductId)) {
                    currentPurchase = purchase;
                    subscription = true;
                    break;
                }
            }
        }
        if (currentPurchase == null && inAppPurchases != null) {
            for (Purchase purchase : inAppPurchases) {
                String product = (String) purchase.a().get(0);
                if (product.equalsIgnoreCase(requestProductId)) {
                    currentPurchase = purchase;
                    break;
                }
            }
        }
        if (currentPurchase != null && !subscription) {
            if (currentPurchase.b() != 1) {
                currentPurchase = null;
            }
        }

        return currentPurchase;
    }

    /**
     * Searches one-time SKU details before subscription ones, matching the JSON productId and
     * ignoring case; any exception is reported and the result found so far is returned.
     */
    public static SkuDetails findSkuDetails(String requestProductId) {
        SkuDetails result = null;
        try {
            if (inAppSkuDetails != null) {
                for (SkuDetails skuDetails : inAppSkuDetails) {
                    JSONObject json = skuDetails.b;
                    String id = json.optString("productId");
                    if (id.equalsIgnoreCase(requestProductId)) {
                        result = skuDetails;
                        break;
                    }
                }
            }
            if (result == null && subsSkuDetails != null) {
                for (SkuDetails skuDetails : subsSkuDetails) {
                    JSONObject json = skuDetails.b;
                    String id = json.optString("productId");
                    if (id.equalsIgnoreCase(requestProductId)) {
                        result = skuDetails;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            iXActivity.reportException(e);
        }
        return result;
    }
    
    /**
     * Does nothing when no request is pending, so each request is reported at most once.
     */
    public static void notifyResult(int mode) {
        String request = pendingRequest;
        if (request != null) {
            iXActivity.IAPNotify(mode, request);
            pendingRequest = null;
            pendingProductId = null;
        }
    }

    /**
     * Keeps the part after the last dot, lowercased: "pack.Coins100" becomes "coins100" and "Gold"
     * becomes "gold". A null id throws inside the try and is returned as null.
     */
    public static String normalizeProductId(String productId) {
        try {
            if (productId.contains("."))
                productId = productId.substring(productId.lastIndexOf('.') + 1);
            productId = productId.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
        }
        return productId;
    }
}

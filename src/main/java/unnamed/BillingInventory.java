/*
 * Mutable holder for billing state: SKU details, purchase identifiers, flags and a retry counter
 * that starts at zero.
 */
package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public final class BillingInventory {
	public ArrayList<SkuDetails> skuDetailsList;
	public boolean acknowledged;
	public boolean connected;
	public int retryCount = 0;
	public String orderId;
	public String purchaseToken;
	public String type;
	public String sku;
}

/*
 * Activity that shows an ad using the AdConfig that AdSdk holds when the activity is constructed.
 * The constructor captures that config only while AdSdk is enabled, and onCreate finishes at once
 * if no config was captured. A back press routes through dismissAd, which detaches the content
 * view, clears the SDK's shared adConfig and finishes.
 */
package unnamed;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class AdActivity extends BaseActivity {
    public final AdConfig adConfig;

    public AdActivity() {
        // Captured once at construction, so a later change to AdSdk's config does not reach this
        // instance.
        this.adConfig = AdSdk.isEnabled() ? AdSdk.getInstance().adConfig : null;
    }

    public final void dismissAd() {
        // The content view is detached from its parent first, so it is not left inside a view
        // group after the activity ends.
        ViewParent viewParent = this.contentView.getParent();
        if (viewParent != null) {
            ((ViewGroup)viewParent).removeView(this.contentView);
        }
        AdConfig adConfig = this.adConfig;
        if (adConfig.pendingClose || adConfig.pendingRelease) {
            AdSdk.getInstance().getEnvironment();
            AdEnvironment.onDismiss();
            throw null;
        }
        AdSdk.getInstance().adConfig = null;
        this.finish();
    }

    @Override
    public final void onBackPressed() {
        this.dismissAd();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AdConfig adConfig;
        if (AdSdk.isEnabled() && (adConfig = this.adConfig) != null) {
            this.orientation = adConfig.getOrientation();
            super.onCreate(bundle);
            adConfig.prepare();
            adConfig.getListener();
        } else {
            super.onCreate(bundle);
            // Clears the SDK-wide config in this path too, so a disabled or missing config is not
            // reused by the next ad activity.
            AdSdk.getInstance().adConfig = null;
            this.finish();
        }
    }
}

/*
 * Runnable that tears down an MraidBridge, but only while it is attached. It loads a blank page,
 * clears the cache including disk files, removes child views, and marks the bridge destroyed
 * before calling destroy.
 */
package unnamed;

public final class WebViewDestroyer implements Runnable {
	public final MraidBridge webView;

	public WebViewDestroyer(final MraidBridge mraidBridge) {
		webView = mraidBridge;
	}

	@Override
	public final void run() {
        if (webView != null && webView.attached) {
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyed = true;
            webView.destroy();
        } 
	}
}

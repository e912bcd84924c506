/*
 * WebView client that answers any request whose URL ends in mraid.js with the owner's mraidScript,
 * served as UTF-8 JavaScript. Returning null lets every other request load normally.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public final class MraidInterceptClient extends MraidBridge.InterceptingWebClient {
    public final MraidBridge owner;

    public MraidInterceptClient(MraidBridge owner) {
        // The base class is an inner class of MraidBridge, so it must be built through an owner
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!request.getUrl().toString().endsWith("mraid.js")) {
            return null;
        }
        try {
            return new WebResourceResponse("text/javascript", "UTF-8", new ByteArrayInputStream(this.owner.mraidScript.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            LicenseUtil.recordEvent("UTF-8 not supported.", 0, 0, true);
            return null;
        }
    }
}

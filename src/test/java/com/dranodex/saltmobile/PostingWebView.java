package com.dranodex.saltmobile;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView with a record of what WebView.postUrl posts (Robolectric's own ignores postUrl). A page the app
 * posts to belongs to its host: a test checks the address and the data. Use with
 * {@code @Config(shadows = PostingWebView.class)}.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {

    private String postedUrl;
    private byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }

    public static PostingWebView of(WebView webView) {
        return Shadow.extract(webView);
    }

    /** The last address posted to, or null. */
    public String postedUrl() {
        return postedUrl;
    }

    /** The last posted body as text (the app posts form data), or null. */
    public String postedText() {
        return postedData == null ? null : new String(postedData, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}

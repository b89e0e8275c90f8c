/*
 * Web view client that records the current page, keeps the loading indicators and back button in
 * step with navigation, and sends every link through its own handler. A page start shows the
 * loading view and hint, and a page finish hides them, stores the URL on the offers view and shows
 * the back button only when there is history. A load error replaces the page with a short failure
 * text and notifies the manager's offers listener, if one is set.
 */
package com.melvalia.ad.ssjj.offers;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OffersWebViewClient extends WebViewClient {

    final SsjjOffersView offersView;

    OffersWebViewClient(SsjjOffersView offersView) {
        this.offersView = offersView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Concatenating with an empty string stores the text "null" instead of null when url is
        // null.
        offersView.currentUrl = "" + url;
        // Arriving back at the start page wipes the history, so back navigation cannot go past the
        // start page and the back button hides below. A null url compares unequal.
        if (offersView.startUrl.equalsIgnoreCase(url)) {
            view.clearHistory();
        }

        if (null != offersView.loadingView) {
            if (offersView.loadingView.getVisibility() != View.GONE) {
                offersView.loadingView.setVisibility(View.GONE);
                offersView.loadingHint.setVisibility(View.GONE);
            }
        }
        // This runs after the history clear above, so the back button is hidden on the start page.
        // INVISIBLE keeps the button's layout space.
        if (view.canGoBack()) {
            offersView.backButton.setVisibility(View.VISIBLE);
        } else {
            offersView.backButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // The views are set only when not already visible, so repeated starts during redirects do
        // not set them again.
        if (null != offersView.loadingView) {
            if (offersView.loadingView.getVisibility() != View.VISIBLE) {
                offersView.loadingView.setVisibility(View.VISIBLE);
                offersView.loadingHint.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The failing page is replaced in place by local HTML with an empty base URL.
        offersView.webView.loadDataWithBaseURL("", "加载失败...", "text/html", "utf-8",
                "");

        if (null != SsjjOffersManager.getOffersListener()) {
            SsjjOffersManager.getOffersListener().onShowFailed();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // Cancelling the handler stops any page with a certificate error from loading, instead of
        // proceeding.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if ((null != url && url.endsWith(".apk")) || (url.endsWith(".APK"))) {
            // apk links get no special handling
        }

        // close on ssjjsy://close, reload on ssjjsy://reload
        if (url.endsWith("ssjjsy://close")) {
            if (null != offersView.dismissListener) {
                offersView.dismissListener.onDismiss(null);
            }
        } else if (url.endsWith("ssjjsy://reload")) {
            // The reload link is not loaded, so the page that holds it reloads.
            view.reload();
        } else {
            // Only ordinary links are loaded; the custom scheme would fail and show the error text.
            view.loadUrl(url);
        }

        // Returning true tells the web view the URL is handled here, so it never follows a link on
        // its own; only the loadUrl branch loads one.
        return true;
    }
}

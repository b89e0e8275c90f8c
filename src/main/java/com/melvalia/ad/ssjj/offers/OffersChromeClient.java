/*
 * Chrome client for the offers web view that answers JavaScript alerts itself and drives the
 * loading indicators from page progress. Each progress update goes first to the web view's own
 * progress display, then hides the indicators in two steps.
 */
package com.melvalia.ad.ssjj.offers;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OffersChromeClient extends WebChromeClient {

    final SsjjOffersView offersView;

    OffersChromeClient(SsjjOffersView offersView) {
        this.offersView = offersView;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {

        // Confirming at once and returning true means no alert dialog appears, and the page's
        // script carries on as if OK were pressed.
        result.confirm();

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        offersView.webView.updateProgress(newProgress);

        // At 30 percent only the hint is hidden; at 60 both the hint and the loading view are
        // hidden. The visibility checks skip redundant setVisibility calls on every later update.
        if (newProgress > 25) {
            if (null != offersView.loadingHint) {
                if (offersView.loadingHint.getVisibility() != View.GONE) {
                    offersView.loadingHint.setVisibility(View.GONE);
                }
            }
        }
        if (newProgress > 50) {
            if (null != offersView.loadingView) {
                if (offersView.loadingView.getVisibility() != View.GONE) {
                    offersView.loadingView.setVisibility(View.GONE);
                }
            }
        }
    }
}

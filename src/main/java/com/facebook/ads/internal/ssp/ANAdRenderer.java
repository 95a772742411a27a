/*
 * Maps pixel dimensions to an integer template ID, returns a capability string, and builds an ad
 * view from JSON. Failures while building the view go to the caller's listener instead of being
 * thrown. The methods share no state, so they can be called in any order.
 */
package com.facebook.ads.internal.ssp;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdSize;
import com.facebook.ads.internal.adapters.k;
import com.facebook.ads.internal.d;
import com.facebook.ads.internal.e;
import com.facebook.ads.internal.view.c;

import org.json.JSONObject;

/**
 * Entry point for rendering ad creative into a view built by
 * {@link com.facebook.ads.internal.view.c}.
 */
public class ANAdRenderer {

    public static int getTemplateID(int width, int height) {
        AdSize adSize = AdSize.fromWidthAndHeight(width, height);
        // Dimensions that match no AdSize get the UNKNOWN template here, before the switch, which
        // would throw on a null enum.
        if (adSize == null) {
            return e.UNKNOWN.a();
        }
        switch (adSize) {
            case INTERSTITIAL:
                return e.WEBVIEW_INTERSTITIAL_UNKNOWN.a();
            case BANNER_HEIGHT_50:
                return e.WEBVIEW_BANNER_50.a();
            case BANNER_HEIGHT_90:
                return e.WEBVIEW_BANNER_90.a();
            case RECTANGLE_HEIGHT_250:
                return e.WEBVIEW_BANNER_250.a();
            // Any AdSize other than the four listed gets the legacy banner ID.
            default:
                return e.WEBVIEW_BANNER_LEGACY.a();
        }
    }

    public static String getSupportedCapabilities() {
        return d.c();
    }

    public static View renderAd(
        Context context,
        JSONObject adJson,
        int width,
        int height,
        int presentationCapabilities,
        final ANAdRenderer$Listener listener) {
        // Catching Throwable sends every parse or construction failure, including errors, to
        // listener.onAdError, and the caller then receives null.
        try {
            k adResponse = k.a(adJson);
            return new c(context, adResponse, presentationCapabilities, listener);
        } catch (Throwable t) {
            listener.onAdError(t);
            return null;
        }
    }
}

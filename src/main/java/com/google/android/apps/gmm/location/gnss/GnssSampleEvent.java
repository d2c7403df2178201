/*
 * Wraps a raw GNSS sample as a replayable event holding its bytes as unpadded, unwrapped, URL-safe
 * Base64 text; the string constructor stores already-encoded text unchanged.
 */
package com.google.android.apps.gmm.location.gnss;

import android.util.Base64;

import com.google.android.apps.gmm.util.replay.ReplayableEvent;

import unnamed.RawGnssSample;

@ReplayableEvent
public class GnssSampleEvent {

    public final String encoded;

    public GnssSampleEvent(RawGnssSample gnssSample) {
        this(Base64.encodeToString(gnssSample.toBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
    }

    public GnssSampleEvent(String encoded) {
        this.encoded = encoded;
    }

    public String getEncoded() {
        return encoded;
    }

}

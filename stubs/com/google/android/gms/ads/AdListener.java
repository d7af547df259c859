package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener: a() the ad was closed, b() it failed to load, c()
 * it was opened.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}

package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad error: a() is its code, b() its message.
 */
public interface c {
    int a();

    String b();
}

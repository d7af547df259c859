/*
 * An interface here, while the Audience Network's AdError is a class with error constants.
 */
package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad error: its code and its message.
 */
public interface AdError {
    int getErrorCode();

    String getErrorMessage();
}

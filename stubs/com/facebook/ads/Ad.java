package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network ad type (an ad that listeners are told about).
 */
public interface Ad {
}

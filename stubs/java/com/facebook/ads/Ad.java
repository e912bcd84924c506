package com.facebook.ads;

/**
 * Stand-in for Audience Network's Ad: an ad that listeners are told about.
 */
public interface Ad {
}

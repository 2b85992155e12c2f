// Stand-in for Facebook Audience Network's Ad: the type of the ad handed to listeners.
package com.facebook.ads;

/**
 * An ad, as seen by its listener.
 */
public interface Ad {
}

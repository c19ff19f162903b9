package com.google.ads;

/**
 * Stand-in for an AdMob ad request (the ad service is not part of this build): it asks for
 * nothing.
 */
public class AdRequest {
}

// Stand-in for the Google Mobile Ads banner size: only the one size the app asks for.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * The only size here, with no width or height, unlike the real class.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}

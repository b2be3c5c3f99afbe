/* Stand-in for the youth Banner library (not served): the banner styles the app names. */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}

// Stand-in for the Google Mobile Ads SDK (not served here): an ad error with no details.
package com.google.android.gms.ads;

public class AdError {
}

// Stand-in for the ads SDK: the error type that a failed load names.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

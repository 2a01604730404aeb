// Stand-in for the ads SDK: the error type that its callbacks name.
package com.google.android.gms.ads;

public class AdError {
}

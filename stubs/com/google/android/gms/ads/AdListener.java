// Stand-in for Google Mobile Ads' listener, which no registry here serves: the stand-in ads never call it.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded()
    {
    }
}

// Stand-in for the Google AdMob SDK's ad request: an ad service is not rebuilt here.
package com.google.ads;

public class AdRequest {
}

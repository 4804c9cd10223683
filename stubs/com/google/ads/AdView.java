// Stand-in for the Google AdMob SDK's banner view: an ad service is not rebuilt here. It is an
// empty View that shows nothing and loads no ad over the network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void loadAd(AdRequest adRequest) {
    }
}

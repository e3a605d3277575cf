// Stand-in for com.google.android.maps.MapActivity of Google Maps for Android (served by no registry here):
// the activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}

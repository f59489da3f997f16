// Stand-in for the Daum map SDK's MapLayout (net.daum.mf.map.api), which no registry serves here.
// A FrameLayout holding one MapView, which the screens get through getMapView().
package net.daum.mf.map.api;

import android.content.Context;
import android.widget.FrameLayout;

public class MapLayout extends FrameLayout {

    private final MapView mMapView;

    public MapLayout(Context context) {
        super(context);
        mMapView = new MapView(context);
        addView(mMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView getMapView() {
        return mMapView;
    }
}

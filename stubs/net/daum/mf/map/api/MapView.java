// Stand-in for the Daum map SDK's MapView (net.daum.mf.map.api), which no registry serves here.
// No map is drawn and no tiles are loaded. It keeps the centre point, zoom level and markers the
// code gives it, and turns touches into MapPoints for the event listener: a tap calls
// onMapViewSingleTapped, a drag calls onMapViewDragStarted and, on release, onMapViewDragEnded
// with the point under the finger. A touch position maps to a point by its pixel offset from the
// view's centre, at ZOOM0_METERS_PER_PIXEL * 2^zoomLevel metres per pixel.
package net.daum.mf.map.api;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    public enum MapType {
        Standard
    }

    public enum MapTileMode {
        HD2X
    }

    public interface OpenAPIKeyAuthenticationResultListener {
        void onDaumMapOpenAPIKeyAuthenticationResult(MapView mapView, int resultCode, String resultMessage);
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }

    private static final double ZOOM0_METERS_PER_PIXEL = 0.25;
    private static final double METERS_PER_DEGREE = 111320.0;

    private String mApiKey;
    private OpenAPIKeyAuthenticationResultListener mAuthListener;
    private MapViewEventListener mEventListener;
    private MapType mMapType = MapType.Standard;
    private MapTileMode mMapTileMode = MapTileMode.HD2X;
    private MapPoint mCenterPoint = MapPoint.mapPointWithGeoCoord(0, 0);
    private int mZoomLevel = 0;
    private final List<MapPOIItem> mPOIItems = new ArrayList<MapPOIItem>();

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public MapView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The key is only stored: no authentication runs and the authentication listener is never
     * called, whereas the SDK checks the key and reports through
     * onDaumMapOpenAPIKeyAuthenticationResult.
     */
    public void setDaumMapApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public void setOpenAPIKeyAuthenticationResultListener(OpenAPIKeyAuthenticationResultListener listener) {
        mAuthListener = listener;
    }

    public void setMapViewEventListener(MapViewEventListener listener) {
        mEventListener = listener;
    }

    public void setMapType(MapType mapType) {
        mMapType = mapType;
    }

    public void setMapTileMode(MapTileMode mapTileMode) {
        mMapTileMode = mapTileMode;
    }

    /**
     * The animated flag is ignored in this stub: the level changes at once and the listener is
     * told straight away.
     */
    public void setZoomLevel(int zoomLevel, boolean animated) {
        mZoomLevel = zoomLevel;
        if (mEventListener != null) {
            mEventListener.onMapViewZoomLevelChanged(this, zoomLevel);
        }
    }

    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        mCenterPoint = mapPoint;
        if (mEventListener != null) {
            mEventListener.onMapViewCenterPointMoved(this, mapPoint);
        }
    }

    public void addPOIItem(MapPOIItem item) {
        mPOIItems.add(item);
    }

    public void removeAllPOIItems() {
        mPOIItems.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEventListener != null) {
            mEventListener.onMapViewInitialized(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(event.getX() - mDownX) > mTouchSlop
                        || Math.abs(event.getY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                    if (mEventListener != null) {
                        mEventListener.onMapViewDragStarted(this, pointAt(mDownX, mDownY));
                    }
                }
                return true;
            // A drag ends without moving the centre point, so the map never pans and no
            // onMapViewCenterPointMoved or onMapViewMoveFinished follows, unlike the SDK; double
            // taps and long presses are never reported either.
            case MotionEvent.ACTION_UP:
                if (mEventListener != null) {
                    MapPoint point = pointAt(event.getX(), event.getY());
                    if (mDragging) {
                        mEventListener.onMapViewDragEnded(this, point);
                    } else {
                        mEventListener.onMapViewSingleTapped(this, point);
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    /** The map point under view position (x, y), measured from the centre point at the zoom level. */
    private MapPoint pointAt(float x, float y) {
        MapPoint.GeoCoordinate center = mCenterPoint.getMapPointGeoCoord();
        double metersPerPixel = ZOOM0_METERS_PER_PIXEL * Math.pow(2, mZoomLevel);
        double dx = (x - getWidth() / 2f) * metersPerPixel;
        double dy = (y - getHeight() / 2f) * metersPerPixel;
        double lat = center.latitude - dy / METERS_PER_DEGREE;
        double cos = Math.cos(Math.toRadians(center.latitude));
        double lng = center.longitude + (cos > 1e-6 ? dx / (METERS_PER_DEGREE * cos) : 0);
        return MapPoint.mapPointWithGeoCoord(lat, lng);
    }
}

// Stand-in for the Daum map SDK's MapPoint (net.daum.mf.map.api), which no registry serves here.
// It holds one latitude/longitude pair, made with mapPointWithGeoCoord and read back through
// getMapPointGeoCoord().
package net.daum.mf.map.api;

public class MapPoint {

    public static class GeoCoordinate {
        public double latitude;
        public double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final double mLatitude;
    private final double mLongitude;

    private MapPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return new GeoCoordinate(mLatitude, mLongitude);
    }

    @Override
    public String toString() {
        return "MapPoint(" + mLatitude + ", " + mLongitude + ")";
    }
}

// Stand-in for the Daum map SDK's MapPOIItem (net.daum.mf.map.api), which no registry serves
// here. A marker: a name, a MapPoint and a marker type, kept as given.
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        BluePin
    }

    private String mItemName;
    private MapPoint mMapPoint;
    private MarkerType mMarkerType = MarkerType.BluePin;

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public void setMapPoint(MapPoint mapPoint) {
        mMapPoint = mapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        mMarkerType = markerType;
    }
}

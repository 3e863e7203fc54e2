package by.garvavik.minilocator2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Track of the guidance: keeps a point each time the position has moved at least the periodic
 * distance from the last kept one. Also the distance and bearing rules the service speaks by.
 */
public class TrackRecorder {

    // Earth radius in metres, the same as RadarView's
    private static final int Rterra = 6372795;

    private int periodic;
    private List<CoordPoint> trackList = new ArrayList<>();

    public TrackRecorder(int periodic) {
        this.periodic = periodic;
    }

    public void addPoint(CoordPoint p) {
        if (trackList.isEmpty() || distFrom(trackList.get(trackList.size() - 1), p) >= periodic) {
            trackList.add(p);
        }
    }

    public List<CoordPoint> getTrackList() {
        return trackList;
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static float distFrom(CoordPoint a, CoordPoint b) {
        double lat1 = Math.toRadians(a.mLatitude);
        double lat2 = Math.toRadians(b.mLatitude);
        double sLat = Math.sin((lat2 - lat1) / 2);
        double sLon = Math.sin(Math.toRadians(b.mLongitude - a.mLongitude) / 2);
        double h = sLat * sLat + Math.cos(lat1) * Math.cos(lat2) * sLon * sLon;
        return (float) (2 * Rterra * Math.asin(Math.sqrt(h)));
    }

    /**
     * Initial bearing from one point to the other, in whole degrees 0..359 clockwise from north.
     */
    public static int bearingTo(CoordPoint from, CoordPoint to) {
        double lat1 = Math.toRadians(from.mLatitude);
        double lat2 = Math.toRadians(to.mLatitude);
        double dLon = Math.toRadians(to.mLongitude - from.mLongitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (int) ((Math.round(Math.toDegrees(Math.atan2(y, x))) + 360) % 360);
    }

    /**
     * Signed turn from the course to the target, -180..180; positive turns right.
     */
    public static int AngleCor(int toTarget, int course) {
        int cor = (toTarget - course) % 360;
        if (cor > 180) cor -= 360;
        if (cor < -180) cor += 360;
        return cor;
    }

    /**
     * Metres below 1 km, kilometres with one decimal from 1 km; full unit words when fullWords.
     */
    public static String distTextFrom(CoordPoint a, CoordPoint b, boolean fullWords, Context context) {
        float dist = distFrom(a, b);
        if (dist < 1000) {
            return Math.round(dist) + " " + context.getString(fullWords ? R.string.meters : R.string.m);
        }
        return Math.round(dist / 100) / 10f + " " + context.getString(fullWords ? R.string.kilometers : R.string.km);
    }

    /**
     * Name of the nearest of the 8 compass points.
     */
    public static String bearingString(int degrees, Context context) {
        return context.getResources().getStringArray(R.array.compass_points)[Math.round(degrees / 45f) % 8];
    }
}

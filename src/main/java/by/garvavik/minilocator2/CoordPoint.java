/*
 * Plain value holder for one location fix: position, altitude, speed and bearing, plus when it was
 * taken, with a readable dump for logging.
 */
package by.garvavik.minilocator2;

import java.util.Calendar;
import java.util.Date;

//-----------------------
// класс точки

public class CoordPoint {

    public double mLatitude;
    public double mLongitude;
    public double mAltitude;
    public float mSpeed;
    public float mBearing;
    public Date fixtime;

    public CoordPoint( double Latitude, double Longitude, double Altitude, float Speed, float Bearing, Date t) {
        mLatitude = Latitude;
        mLongitude = Longitude;
        mAltitude = Altitude;
        mSpeed = Speed;
        mBearing = Bearing;

        // A null time stamps the point with the clock time at construction, as the service does
        // for every fix it records.
        if (t==null)
        {
            Calendar cal = Calendar.getInstance();
            fixtime = cal.getTime();
        }else
        {
            fixtime=t;
        }


    }



    @Override
    public String toString() {
        return "CoordPoint{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mAltitude=" + mAltitude +
                ", mSpeed=" + mSpeed +
                ", mBearing=" + mBearing +
                ", fixtime=" + fixtime +
                '}';
    }
}

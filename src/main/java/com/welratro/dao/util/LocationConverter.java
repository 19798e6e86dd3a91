/*
 * Converts a WGS-84 latitude and longitude to GCJ-02 coordinates. Two empirical series in the
 * offsets from (105, 35) give raw shifts. These shifts are scaled into degrees with ellipsoid
 * radii of curvature taken at the input latitude. Points outside the box checked by outOfChina are
 * returned unchanged.
 */
package com.welratro.dao.util;

public class LocationConverter {
    final static double pi = 3.14159265358979324;
    final static double a = 6378245.0;
    final static double ee = 0.00669342162296594323;

    /**
     * Returns a new two-element array ordered {lat, lon}, not {lon, lat}.
     */
    public static double[] wgs84togcj02(double wgsLat, double wgsLon) {
        double lat = wgsLat, lon = wgsLon;
        if(!outOfChina(wgsLat, wgsLon)) {
            double dLat = transformLat(wgsLon - 105.0, wgsLat - 35.0);
            double dLon = transformLon(wgsLon - 105.0, wgsLat - 35.0);
            double radLat = wgsLat / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // The divisor is the meridian radius a(1-ee)/(1-ee·sin²φ)^1.5 times π/180, which turns
            // the raw shift into degrees of latitude. magic*sqrtMagic is that 1.5 power.
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            // Longitude uses the parallel radius a/sqrt(1-ee·sin²φ)·cosφ, so the same raw shift
            // covers more degrees at higher latitudes.
            dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
            lat = wgsLat + dLat;
            lon = wgsLon + dLon;
        }
        return new double[] {lat, lon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lon) {
       // This is a plain rectangle in degrees, not a border test.
       return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}

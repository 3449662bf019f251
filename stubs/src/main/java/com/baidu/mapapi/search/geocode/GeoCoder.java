// Replacement for the Baidu search SDK's GeoCoder: geocodes against the small place list places.txt (provinces,
// cities, districts with BD-09 points) beside this class. An address resolves to the most specific listed place
// whose names it contains (district, then city, then province); a point resolves to the nearest district within
// 30 km, else the nearest city centre within 60 km; anything else is "not found". Answers arrive on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the online SDK, this class uses no network: each answer is computed on the caller's
 * thread when geocode or reverseGeoCode is called, and only its delivery waits for the main
 * thread. The first lookup also reads places.txt. Scoring example: an address that names a listed
 * district and its city scores 4+2=6, which beats a city row matching both city and province
 * (2+1=3). A district row is skipped unless its name appears in the text.
 */
public class GeoCoder {
    private static final double DISTRICT_RADIUS_KM = 30;
    private static final double CITY_RADIUS_KM = 60;
    private static List<String[]> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult(find(option.city, option.address));
        handler.post(() -> {
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = name(option.location);
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Drops the listener: answers not yet delivered are not. */
    public void destroy() {
        listener = null;
    }

    private static LatLng find(String city, String address) {
        String text = (city == null ? "" : city) + (address == null ? "" : address);
        String[] best = null;
        int bestScore = 0;
        for (String[] place : places()) {
            boolean isDistrict = !place[2].isEmpty();
            if (isDistrict && !text.contains(place[2])) {
                continue;
            }
            int score = (isDistrict ? 4 : 0) + (text.contains(place[1]) ? 2 : 0) + (text.contains(place[0]) ? 1 : 0);
            if (score > bestScore) {
                best = place;
                bestScore = score;
            }
        }
        return best == null ? null : new LatLng(Double.parseDouble(best[4]), Double.parseDouble(best[5]));
    }

    private static ReverseGeoCodeResult name(LatLng point) {
        String[] best = nearest(point, true, DISTRICT_RADIUS_KM);
        if (best == null) {
            best = nearest(point, false, CITY_RADIUS_KM);
        }
        if (best == null) {
            return new ReverseGeoCodeResult(null, null);
        }
        ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
        parts.province = best[0];
        parts.city = best[1];
        parts.district = best[2];
        parts.street = best[3];
        String line = (best[0].equals(best[1]) ? "" : best[0]) + best[1] + best[2] + best[3];
        return new ReverseGeoCodeResult(line, parts);
    }

    private static String[] nearest(LatLng point, boolean district, double radiusKm) {
        if (point == null) {
            return null;
        }
        String[] best = null;
        double bestKm = radiusKm;
        for (String[] place : places()) {
            double km = distanceKm(point, place);
            if (place[2].isEmpty() != district && km <= bestKm) {
                best = place;
                bestKm = km;
            }
        }
        return best;
    }

    private static double distanceKm(LatLng a, String[] place) {
        double lat = Double.parseDouble(place[4]);
        double lng = Double.parseDouble(place[5]);
        double x = Math.toRadians(lng - a.longitude) * Math.cos(Math.toRadians((lat + a.latitude) / 2));
        double y = Math.toRadians(lat - a.latitude);
        return Math.sqrt(x * x + y * y) * 6371;
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    GeoCoder.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(line.split(",", -1));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt unreadable", e);
            }
            places = list;
        }
        return places;
    }
}

// Stand-in for the Baidu search service's place data (online): no part of the SDK. It reads the small
// places file that the setting baidu.places names (default stubs/sdk/places.tsv) for GeoCoder and PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StandInPlaces {

    private static List<PoiInfo> places;

    private StandInPlaces() {
    }

    /** Every place of the file, as the search service would describe it. */
    public static synchronized List<PoiInfo> all() {
        if (places == null) {
            places = new ArrayList<PoiInfo>();
            try {
                for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.places", "stubs/sdk/places.tsv")),
                        StandardCharsets.UTF_8)) {
                    String[] cells = line.split("\t");
                    if (line.startsWith("#") || cells.length < 5) {
                        continue;
                    }
                    PoiInfo place = new PoiInfo();
                    place.city = cells[0];
                    place.name = cells[1];
                    place.address = cells[2];
                    place.location = new LatLng(Double.parseDouble(cells[3]), Double.parseDouble(cells[4]));
                    places.add(place);
                }
            } catch (IOException e) {
                throw new IllegalStateException("no places file", e);
            }
        }
        return places;
    }

    /** The places whose names hold the keyword, nearest to centre first; none for a blank keyword. */
    public static List<PoiInfo> search(String keyword, final LatLng centre) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        for (PoiInfo place : all()) {
            if (place.name.contains(keyword.trim())) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(a.location, centre), distance(b.location, centre));
            }
        });
        return found;
    }

    /** The place nearest to point, or null when none lies within reach (metres). */
    public static PoiInfo nearest(LatLng point, double reach) {
        PoiInfo best = null;
        for (PoiInfo place : all()) {
            if (distance(place.location, point) <= reach
                    && (best == null || distance(place.location, point) < distance(best.location, point))) {
                best = place;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b.longitude - a.longitude) / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}

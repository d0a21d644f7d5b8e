// Stand-in for the Baidu search SDK (an online service): a position-to-address answer, made by GeoCoder
// from the nearest known place; with none it is "not found" and holds no address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private String address;
    private AddressComponent addressDetail;

    ReverseGeoCodeResult(PoiInfo place) {
        error = place == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        if (place != null) {
            address = place.address;
            addressDetail = new AddressComponent();
            addressDetail.city = place.city;
        }
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String city;
    }
}

/*
 * Callback that hands back a string-to-string map when an address is picked.
 */
package com.albetia.shopunion.imp;

import java.util.Map;

public interface GetAddressClickListener {
    void GetAddressClickListener(Map<String, String> map);
}

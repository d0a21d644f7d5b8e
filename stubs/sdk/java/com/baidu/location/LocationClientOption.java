// Stand-in for the Baidu location SDK (a device): the client options. The stand-in locates nothing,
// so GPS, coordinate type, scan span and address type change nothing.
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setAddrType(String addrType) {
    }
}

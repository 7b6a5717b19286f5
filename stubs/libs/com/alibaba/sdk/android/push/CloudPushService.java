// Stand-in for the Aliyun mobile push service interface; the app only reads the device id
// (MainActivity logout, UpdateDeviceIDServer).
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    /** The push device id: "" until PushServiceFactory.init has run. */
    String getDeviceId();
}

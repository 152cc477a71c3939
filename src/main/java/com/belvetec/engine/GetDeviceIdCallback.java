/*
 * Callback with one method that receives a uuid string.
 */
package com.belvetec.engine;

public interface GetDeviceIdCallback {
    void DeviceId(String uuid);
}

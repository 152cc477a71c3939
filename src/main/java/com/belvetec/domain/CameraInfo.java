package com.belvetec.domain;

/**
 * Device info handed to GetDeviceInfoReqCallBack; no member of it is read in this library.
 */
public class CameraInfo {
}

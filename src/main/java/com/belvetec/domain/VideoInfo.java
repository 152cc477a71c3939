package com.belvetec.domain;

/**
 * Plain data holder for one saved recording and the image shown for it; the no-argument
 * constructor leaves every field at null or 0.
 */
public class VideoInfo {
    /**
     * Tests insert with id 0 and read back the id that the insert returned.
     */
    public int id;
    public String path;
    public String dateTime;
    public String deviceUuid;
    public String fileName;
    public String imageFilePath;
    public VideoInfo(){}

    public VideoInfo(int id, String path, String dateTime, String deviceUuid, String fileName, String imageFilePath) {
        this.id = id;
        this.path = path;
        this.dateTime = dateTime;
        this.deviceUuid = deviceUuid;
        this.fileName = fileName;
        this.imageFilePath = imageFilePath;
    }
}

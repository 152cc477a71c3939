/*
 * Plain mutable holder for one snapshot record, an int id plus four strings, filled either through
 * the full constructor or field by field after the empty one.
 */
package com.belvetec.domain;

public class SnapshotInfo {
    public int id;
    public String path;
    public String dateTime;
    public String deviceUuid;
    public String fileName;
    public SnapshotInfo(){}

    public SnapshotInfo(int id, String path, String dateTime, String deviceUuid, String fileName) {
        this.id = id;
        this.path = path;
        this.dateTime = dateTime;
        this.deviceUuid = deviceUuid;
        this.fileName = fileName;
    }
}

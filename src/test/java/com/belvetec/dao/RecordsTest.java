/*
 * Checks both tables against Robolectric's SQLite, the snapshot table and the recording table in
 * separate tests. Each test covers two inserts, a duplicate path, a full listing, lookup by uuid,
 * delete by id and delete all.
 */
package com.belvetec.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvetec.domain.SnapshotInfo;
import com.belvetec.domain.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void snapshotRecords() {
        SnapshotTableImpl table = new SnapshotTableImpl(RuntimeEnvironment.getApplication());
        long a = table.insertSnapshot(new SnapshotInfo(0, "/s/a.jpg", "2026-01-01 10:00:00", "u1", "a.jpg"));
        long b = table.insertSnapshot(new SnapshotInfo(0, "/s/b.jpg", "2026-01-01 11:00:00", "u2", "b.jpg"));
        // Ids come back positive and rising in insert order.
        assertTrue(a > 0 && b > a);
        // A second row with an existing path gives -2 and is not stored, as the size of 2 below
        // shows.
        assertEquals(-2, table.insertSnapshot(new SnapshotInfo(0, "/s/a.jpg", "later", "u1", "a.jpg")));

        List<SnapshotInfo> all = table.selectSnapshotAll();
        assertEquals(2, all.size());
        // The row inserted last, which also has the later dateTime, comes first in the listing.
        assertEquals("/s/b.jpg", all.get(0).path);
        SnapshotInfo first = table.selectSnapshotFormUUid("u1").get(0);
        assertEquals(a, first.id);
        assertEquals("2026-01-01 10:00:00", first.dateTime);
        assertEquals("a.jpg", first.fileName);

        // Inserts return a long id while deleteSnapshotFromID takes an int, hence the cast.
        table.deleteSnapshotFromID((int) b);
        assertEquals(1, table.selectSnapshotAll().size());
        // Deleting by id also removes the row from the uuid lookup.
        assertEquals(0, table.selectSnapshotFormUUid("u2").size());
        table.deleteSnapshotAll();
        assertEquals(0, table.selectSnapshotAll().size());
    }

    @Test
    public void recordingRecords() {
        VideoRecordingTableImpl table = new VideoRecordingTableImpl(RuntimeEnvironment.getApplication());
        long a = table.insertVideo(new VideoInfo(0, "/v/a.mp4", "2026-01-01 10:00:00", "u1", "a.mp4", "/v/a.jpg"));
        long b = table.insertVideo(new VideoInfo(0, "/v/b.mp4", "2026-01-01 11:00:00", "u2", "b.mp4", "/v/b.jpg"));
        assertTrue(a > 0 && b > a);
        // A repeated path on the recording table gives -1, not the -2 of the snapshot table, and
        // the row is not stored.
        assertEquals(-1, table.insertVideo(new VideoInfo(0, "/v/a.mp4", "later", "u1", "a.mp4", null)));

        List<VideoInfo> all = table.selectVideoAll();
        assertEquals(2, all.size());
        assertEquals("/v/b.mp4", all.get(0).path);
        VideoInfo first = table.selectVideoFormUUid("u1").get(0);
        assertEquals(a, first.id);
        assertEquals("2026-01-01 10:00:00", first.dateTime);
        // The image path is stored with the recording and read back unchanged.
        assertEquals("/v/a.jpg", first.imageFilePath);

        table.deleteVideoFromID((int) b);
        assertEquals(1, table.selectVideoAll().size());
        assertEquals(0, table.selectVideoFormUUid("u2").size());
        table.deleteVideoAll();
        assertEquals(0, table.selectVideoAll().size());
    }
}

/*
 * Plays the part of an app. It fills AVAPIs channel 0 with video and audio frames and gives
 * Robolectric's AudioRecord a silent source. Then it starts playback, listening and talking
 * through one VideoPlayTool and waits on counters that the callback updates. After that it takes a
 * screenshot, writes and lists the snapshot and recording tables, measures the surface view and
 * round-trips a WifiAp through a parcel. It prints each result instead of asserting, and ends by
 * stopping talk and everything else and printing the commands channel 0 recorded, in the order
 * AVAPIs received them.
 */
package com.belvetec;

import android.content.Context;
import android.os.Environment;
import android.os.Parcel;
import android.view.View.MeasureSpec;

import com.belvetec.camera.VideoPlayTool;
import com.belvetec.dao.SnapshotTableImpl;
import com.belvetec.dao.VideoRecordingTableImpl;
import com.belvetec.domain.SnapshotInfo;
import com.belvetec.domain.St_SWifiAp;
import com.belvetec.domain.VideoInfo;
import com.belvetec.engine.PlayVideoCallBack;
import com.belvetec.ui.XuanYuanSurfaceView;
import com.tutk.IOTC.AVAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The README's example, not a test: it does an app's part under Robolectric (the host) and runs
 * each job of the library once. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * These are final arrays so the anonymous callback below can add to them: video holds the
     * frame count at index 0 and the byte total at index 1, and pcm holds the total of decoded
     * audio bytes.
     */
    final long[] video = new long[2];
    final long[] pcm = new long[1];

    /** Waits at most 5 s, in real time (SystemClock.sleep only moves Robolectric's clock). */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of 10 ms give the 5 s bound; unlike the test's await it simply returns when
        // time runs out, so a missing frame shows up only as a smaller number in the printout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000L);
        }
    }

    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        // Screenshots writes under the external storage directory (VideoPlayToolTest checks the
        // folder), so the state must read as mounted before one is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the microphone: 20 ms of silence a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                // Parking 20 ms makes each read take real time, like a live microphone; returning
                // size reports a full buffer whose bytes are left untouched, so the zeros give
                // silence.
                LockSupport.parkNanos(20_000_000L);
                return size;
            }
        });
        // the camera on channel 0: 30 H.264 frames, the first one kept for screenshots, and
        // 8 frames of G.711 audio, mu-law and A-law in turn
        byte[] info = new byte[16];
        // Byte 0 of the frame info is the codec value and byte 4 the online count, the same layout
        // as VideoPlayToolTest's info helper, so with 2 here getOnLineNum should print 2.
        info[0] = 0x4E;
        info[4] = 2;
        for (int i = 0; i < 30; i++) {
            byte[] frame = new byte[1000];
            // Index 4 is the byte right after a four-byte start code; only frame 0 carries 0x67,
            // the value the screenshot test shows a frame is kept for, and the rest carry 0x41.
            frame[4] = (byte) (i == 0 ? 0x67 : 0x41);
            AVAPIs.queueVideo(0, frame, info);
        }
        for (int i = 0; i < 8; i++) {
            byte[] audioInfo = new byte[16];
            // Even frames get 0x89, which the listen test decodes as mu-law, and odd frames get
            // 0x8A, decoded as A-law; each frame is 160 zero bytes.
            audioInfo[0] = (byte) (i % 2 == 0 ? 0x89 : 0x8A);
            AVAPIs.queueAudio(0, new byte[160], audioInfo);
        }

        VideoPlayTool tool = new VideoPlayTool(app, new PlayVideoCallBack() {
            public void playVideo(byte[] frame, byte[] frameInfo) { video[0]++; video[1] += frame.length; }
            public void playAudio(byte[] audioData) { pcm[0] += audioData.length; }
            public void timeoutConnection() { System.out.println("timeout"); }
            public void playVideoFail() { System.out.println("play video failed"); }
        });
        // True is expected the first time; a second call while playing would give false and
        // playVideoFail.
        System.out.println("play: " + tool.playVieo(0, 0, "camera", 0, "CAM-0001"));
        System.out.println("listen: " + tool.AudioListStart());
        // The callback gets 0 when talk starts, or -1 if talk is already running.
        tool.AudioTalkStart(ret -> System.out.println("talk: " + ret));
        // Waits for all 30 frames, for the talk channel on session 0 to be opened, and for ten
        // packets sent on it; servChannel is checked first because it is -1 until avServStart
        // runs.
        waitFor(() -> video[0] == 30 && AVAPIs.servChannel(0) >= 0 && AVAPIs.channel(AVAPIs.servChannel(0)).audioSent.size() >= 10);
        System.out.println("video: " + video[0] + " frames, " + video[1] + " bytes, online " + tool.getOnLineNum());
        System.out.println("audio: " + pcm[0] + " PCM bytes");
        System.out.println("talk packets sent: " + AVAPIs.channel(AVAPIs.servChannel(0)).audioSent.size());

        // Screenshots gives null until a size is set, so this call has to come before it.
        tool.setWidthAndHeight(1280, 720);
        String shot = tool.Screenshots();
        System.out.println("screenshot: " + shot + ", " + new File(shot).length() + " bytes");
        for (SnapshotInfo row : new SnapshotTableImpl(app).selectSnapshotAll()) {
            System.out.println("snapshot row " + row.id + ": " + row.deviceUuid + " " + row.path + " " + row.dateTime);
        }
        VideoRecordingTableImpl recordings = new VideoRecordingTableImpl(app);
        // The recording row reuses the screenshot's path with .mp4 in place of .jpg as its file,
        // and the screenshot as its image.
        recordings.insertVideo(new VideoInfo(0, shot.replace(".jpg", ".mp4"), "2026-12-12 10:00:00", "CAM-0001",
                "clip.mp4", shot));
        for (VideoInfo row : recordings.selectVideoAll()) {
            System.out.println("recording row " + row.id + ": " + row.path + " image " + row.imageFilePath);
        }

        XuanYuanSurfaceView view = new XuanYuanSurfaceView(app);
        // A positive width set here wins over the exact 1080 spec, so 640 should print.
        view.setMeasure(640, 360);
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY));
        System.out.println("surface view: measured width " + view.getMeasuredWidth());

        St_SWifiAp ap = new St_SWifiAp();
        ap.ssid = "camera-ap";
        ap.enctype = 4;
        ap.signal = 80;
        ap.status = 1;
        ap.mode = 2;
        Parcel parcel = Parcel.obtain();
        ap.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it createFromParcel would start reading at the end of what
        // was written.
        parcel.setDataPosition(0);
        St_SWifiAp back = St_SWifiAp.CREATOR.createFromParcel(parcel);
        System.out.println("wifi ap: ssid " + back.ssid + ", enctype " + back.enctype + ", signal " + back.signal
                + ", status " + back.status + ", mode " + back.mode);

        tool.AudioTalkStop();
        tool.StopAll();
        // The stop commands can arrive after StopAll returns (the tests wait for them too), so the
        // list is polled until channel 0 holds seven commands.
        waitFor(() -> AVAPIs.channel(0).commands.size() == 7);
        System.out.println("commands the camera received: " + AVAPIs.channel(0).commands);
    }
}

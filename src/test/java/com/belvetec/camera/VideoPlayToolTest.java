/*
 * Drives VideoPlayTool against AVAPIs. Each test queues frames on its own channel number, starts
 * playback and polls until the callback or AVAPIs shows the expected result. It then checks the
 * frames, decoded audio, talk packets, files and command numbers the tool produced. AVAPIs keeps
 * its channels in static maps, so distinct channel and session numbers keep one test's queued
 * frames and recorded commands out of another's. The tool delivers after its calls return, so
 * every wait goes through await rather than a fixed sleep, and each test calls StopAll.
 */
package com.belvetec.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.belvetec.dao.SnapshotTableImpl;
import com.belvetec.domain.SnapshotInfo;
import com.belvetec.engine.PlayVideoCallBack;
import com.tutk.IOTC.AVAPIs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayToolTest {

    /** Records what the tool hands to the app. */
    static class Calls implements PlayVideoCallBack {
        /**
         * These are thread-safe lists and a volatile counter because the tool calls these methods
         * while the test thread reads the results in await.
         */
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        final List<byte[]> audio = new CopyOnWriteArrayList<>();
        volatile int fails;

        public void playVideo(byte[] frame, byte[] frameInfo) { frames.add(frame); }
        public void playAudio(byte[] audioData) { audio.add(audioData); }
        public void timeoutConnection() {}
        public void playVideoFail() { fails++; }
    }

    /**
     * Polls every 5 ms and fails with "timed out" once 5 s of wall-clock time pass without done
     * becoming true.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5_000_000L);
        }
    }

    /**
     * Builds a 16-byte frame info with the codec value at byte 0 and the online count at byte 4;
     * all other bytes are zero.
     */
    static byte[] info(int codec, int online) {
        byte[] info = new byte[16];
        info[0] = (byte) codec;
        info[4] = (byte) online;
        return info;
    }

    final Calls calls = new Calls();
    final VideoPlayTool tool = new VideoPlayTool(RuntimeEnvironment.getApplication(), calls);

    @Test
    public void liveVideoHandsOnEveryFrameAndCountsOnlyH264() {
        int ch = 1;
        for (int i = 0; i < 61; i++) {
            // Byte 4 carries the frame's index (0 to 60, which fits in a byte) so the order of
            // delivery can be checked below.
            AVAPIs.queueVideo(ch, new byte[] { 0, 0, 0, 1, (byte) i, 1, 2 }, info(0x4E, 3));
        }
        // AVAPIs copies at most bufMaxSize bytes, so the length check below holds only if the
        // tool's receive buffer takes all 150000.
        byte[] keyFrame = new byte[150000]; // above 100 KB, as a key frame can be
        AVAPIs.queueVideo(ch, keyFrame, info(0x4F, 7));

        assertTrue(tool.playVieo(ch, 1, "cam", 0, "uuid1"));
        await(() -> calls.frames.size() == 62);
        // Starting playback must send exactly 255 and then 511 on the channel, and nothing else.
        assertEquals(Arrays.asList(255, 511), AVAPIs.channel(ch).commands);
        for (int i = 0; i < 61; i++) {
            assertEquals(i, calls.frames.get(i)[4]);
        }
        assertEquals(keyFrame.length, calls.frames.get(61).length);
        // The 3 comes from the 0x4E frames; the 7 carried by the 0x4F frame must leave the count
        // unchanged.
        assertEquals(3, tool.getOnLineNum());
        assertTrue(tool.getDownloadSpeed() > 0);

        // A second playVieo on a channel that is already playing returns false and reports
        // playVideoFail once.
        assertFalse(tool.playVieo(ch, 1, "cam", 0, "uuid1"));
        assertEquals(1, calls.fails);
        tool.StopAll();
    }

    @Test
    public void stopAllEndsTheReceiveThreadAndSends767() {
        int ch = 2;
        tool.playVieo(ch, 2, "cam", 0, "uuid2");
        tool.StopAll();
        // 767 is the command StopAll is expected to send; await is needed because it may arrive
        // after StopAll returns.
        await(() -> AVAPIs.channel(ch).commands.contains(767));

        AVAPIs.queueVideo(ch, new byte[] { 1, 2, 3, 4, 5 }, info(0x4E, 1));
        // 100 ms gives a receive loop that was still running time to pick up the new frame.
        LockSupport.parkNanos(100_000_000L);
        assertTrue(calls.frames.isEmpty());
        // The frame is still queued, so reading it directly returns its length, 5, which shows
        // that nothing polled it.
        assertEquals(5, AVAPIs.avRecvFrameData2(ch, new byte[16], 16, new int[1], new int[1],
                new byte[16], 16, new int[1], new int[1]));
    }

    @Test
    public void listenDecodesMuLawAndALawAndStopAllEndsIt() {
        int ch = 3;
        List<byte[]> played = new CopyOnWriteArrayList<>();
        // Collects every buffer written to an AudioTrack, so the played output can be compared
        // with what the callback got.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        // In mu-law, 0xFF is 0 and 0x00 is -32124, which is 0x8284 as a 16-bit value; that gives
        // the little-endian bytes 0, 0, 0x84, 0x82 expected below.
        AVAPIs.queueAudio(ch, new byte[] { (byte) 0xFF, 0x00 }, info(0x89, 0));
        // A-law through G711.decode: 0xD5 ^ 0x55 is 0x80, segment 0, so it gives 8 with the sign
        // bit set. 0x2A ^ 0x55 is 0x7F, segment 7, mantissa 15, so (240 + 264) << 6 = 32256,
        // negated to 0x8200. Together these give 8, 0, 0, 0x82.
        AVAPIs.queueAudio(ch, new byte[] { (byte) 0xD5, 0x2A }, info(0x8A, 0));
        AVAPIs.queueAudio(ch, new byte[] { 0 }, info(0x89, 0));
        AVAPIs.queueAudio(ch, new byte[] { 0 }, info(0x89, 0));
        tool.playVieo(ch, 3, "cam", 0, "uuid3");

        // The first start returns 0, and a second one while already listening returns -1.
        assertEquals(0, tool.AudioListStart());
        assertEquals(-1, tool.AudioListStart());
        await(() -> calls.audio.size() == 2);
        assertArrayEquals(new byte[] { 0, 0, (byte) 0x84, (byte) 0x82 }, calls.audio.get(0));
        assertArrayEquals(new byte[] { 8, 0, 0, (byte) 0x82 }, calls.audio.get(1));
        await(() -> played.size() == 2);
        // The second chunk played on the AudioTrack must equal the second chunk given to
        // playAudio.
        assertArrayEquals(calls.audio.get(1), played.get(1));

        tool.StopAll();
        // 769 must reach the channel once StopAll ends listening.
        await(() -> AVAPIs.channel(ch).commands.contains(769));
    }

    @Test
    public void talkSendsTheMicrophoneAsMuLawUntilStopped() {
        int ch = 4, sid = 4;
        // a microphone that gives 20 ms of samples of 1000 a read
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                LockSupport.parkNanos(20_000_000L);
                // Each pair is 0xE8, 0x03, the little-endian 16-bit value 1000; the i + 1 bound
                // leaves an odd last byte untouched.
                for (int i = off; i + 1 < off + size; i += 2) {
                    buf[i] = (byte) 0xE8;
                    buf[i + 1] = 0x03;
                }
                return size;
            }
        });
        List<Integer> rets = new CopyOnWriteArrayList<>();
        tool.playVieo(ch, sid, "cam", 0, "uuid4");

        tool.AudioTalkStart(rets::add);
        // Waits for the start result and for a talk channel to be opened on the session, since
        // servChannel is -1 before that.
        await(() -> rets.size() == 1 && AVAPIs.servChannel(sid) >= 0);
        AVAPIs.Channel talk = AVAPIs.channel(AVAPIs.servChannel(sid));
        await(() -> talk.audioSent.size() >= 2);
        // G711Test shows that 1000 encodes to mu-law 0xCE, so the first packet must be 160 such
        // bytes.
        byte[] packet = new byte[160];
        Arrays.fill(packet, (byte) 0xCE);
        assertArrayEquals(packet, talk.audioSent.get(0));
        // A second start while talking must give -1, which makes the results 0 and then -1.
        tool.AudioTalkStart(rets::add);
        await(() -> rets.size() == 2);
        assertEquals(Arrays.asList(0, -1), rets);

        tool.AudioTalkStop();
        // Stopping talk must mark the talk channel stopped through avServStop and send 849 on the
        // play channel.
        await(() -> talk.stopped && AVAPIs.channel(ch).commands.contains(849));
        tool.StopAll();
    }

    @Test
    public void screenshotSavesTheNewestKeptFrameOnceASizeIsSet() throws Exception {
        int ch = 5;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] kept = { 0, 0, 0, 1, 0x67, 10, 11 };
        AVAPIs.queueVideo(ch, kept, info(0x4E, 1));
        AVAPIs.queueVideo(ch, new byte[] { 0, 0, 0, 1, 0x41, 12 }, info(0x4E, 1));
        // No frame has been received yet, so there is nothing to save.
        assertNull(tool.Screenshots());
        tool.playVieo(ch, 5, "cam", 0, "uuid5");
        await(() -> calls.frames.size() == 2);

        // Frames have arrived, but no width and height are set, so the result is still null.
        assertNull(tool.Screenshots());
        tool.setWidthAndHeight(640, 480);
        String path = tool.Screenshots();
        // Files go to belvetec/<uuid> under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "belvetec/uuid5");
        assertEquals(dir, new File(path).getParentFile());
        // The file holds the 0x67 frame byte for byte; the later 0x41 frame is not what gets
        // saved.
        assertArrayEquals(kept, Files.readAllBytes(new File(path).toPath()));
        List<SnapshotInfo> rows = new SnapshotTableImpl(RuntimeEnvironment.getApplication())
                .selectSnapshotFormUUid("uuid5");
        // Saving also adds a snapshot row for the uuid with the same path.
        assertEquals(path, rows.get(0).path);
        tool.StopAll();
    }
}

package com.tutk.IOTC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the camera behind the vendor's P2P class (no registry serves it): no network, one
 * Channel per index. It records the commands and audio packets it receives, and serves the video
 * and audio frames queued on it with queueVideo and queueAudio (-20012 while none waits).
 */
public class AVAPIs {

    public static class Channel {
        public final List<Integer> commands = Collections.synchronizedList(new ArrayList<Integer>());
        /** Audio packets sent on this channel, in order. */
        public final List<byte[]> audioSent = Collections.synchronizedList(new ArrayList<byte[]>());
        public volatile boolean stopped;
        final ConcurrentLinkedQueue<byte[][]> video = new ConcurrentLinkedQueue<>();
        final ConcurrentLinkedQueue<byte[][]> audio = new ConcurrentLinkedQueue<>();
        int frameNo;
    }

    private static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> servChannels = new ConcurrentHashMap<>();
    private static final AtomicInteger nextServIndex = new AtomicInteger(100000);

    public static Channel channel(int avIndex) {
        return channels.computeIfAbsent(avIndex, k -> new Channel());
    }

    /** The talk channel that avServStart last opened on the session, or -1. */
    public static int servChannel(int avSID) {
        return servChannels.getOrDefault(avSID, -1);
    }

    public static void queueVideo(int avIndex, byte[] frame, byte[] frameInfo) {
        channel(avIndex).video.add(new byte[][] { frame, frameInfo });
    }

    public static void queueAudio(int avIndex, byte[] data, byte[] frameInfo) {
        channel(avIndex).audio.add(new byte[][] { data, frameInfo });
    }

    /**
     * Sends nothing and always returns 0, unlike the TUTK library, which sends the command to the
     * device and returns a negative code on failure.
     */
    public static int avSendIOCtrl(int avIndex, int ioType, byte[] ioCtrlBuf, int size) {
        channel(avIndex).commands.add(ioType);
        return 0;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int bufMaxSize, int[] outBufSize,
            int[] outFrameSize, byte[] frameInfo, int frameInfoMaxSize, int[] outFrameInfoSize, int[] outFrmNo) {
        Channel c = channel(avIndex);
        byte[][] f = c.video.poll();
        if (f == null) {
            return -20012;
        }
        int n = Math.min(f[0].length, bufMaxSize);
        System.arraycopy(f[0], 0, buf, 0, n);
        int m = Math.min(f[1].length, frameInfoMaxSize);
        System.arraycopy(f[1], 0, frameInfo, 0, m);
        outBufSize[0] = n;
        outFrameSize[0] = n;
        outFrameInfoSize[0] = m;
        outFrmNo[0] = c.frameNo++;
        return n;
    }

    public static int avCheckAudioBuf(int avIndex) {
        return channel(avIndex).audio.size();
    }

    public static int avRecvAudioData(int avIndex, byte[] buf, int bufMaxSize, byte[] frameInfo,
            int frameInfoMaxSize, int[] outFrmNo) {
        Channel c = channel(avIndex);
        byte[][] f = c.audio.poll();
        if (f == null) {
            return -20012;
        }
        int n = Math.min(f[0].length, bufMaxSize);
        System.arraycopy(f[0], 0, buf, 0, n);
        System.arraycopy(f[1], 0, frameInfo, 0, Math.min(f[1].length, frameInfoMaxSize));
        outFrmNo[0] = c.frameNo++;
        return n;
    }

    /** Opens a new talk channel on the session and returns its index. */
    public static int avServStart(int avSID, byte[] viewAccount, byte[] viewPassword, long timeout,
            int servType, int channelId) {
        int avIndex = nextServIndex.getAndIncrement();
        servChannels.put(avSID, avIndex);
        return avIndex;
    }

    public static int avSendAudioData(int avIndex, byte[] data, int size, byte[] frameInfo, int frameInfoSize) {
        Channel c = channel(avIndex);
        if (c.stopped) {
            return -20010;
        }
        byte[] packet = new byte[size];
        System.arraycopy(data, 0, packet, 0, size);
        c.audioSent.add(packet);
        return 0;
    }

    public static void avServStop(int avIndex) {
        channel(avIndex).stopped = true;
    }
}

// Stand-in for the TRTC SDK: the call statistics that onStatistics reports.
package com.tencent.trtc;

/**
 * Only rtt here; the SDK's class also carries CPU load, packet loss, byte counts and per-stream
 * lists.
 */
public class TRTCStatistics {
    public int rtt;
}

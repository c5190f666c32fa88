// Stand-in for the TRTC SDK, whose real build is native code working against Tencent's cloud:
// the parameter classes, with the fields that the plugin's jobs use.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_RESOLUTION_640_360 = 108;
    public static final int TRTC_VIDEO_RESOLUTION_960_540 = 110;
    public static final int TRTC_VIDEO_RESOLUTION_1280_720 = 112;
    public static final int TRTC_VIDEO_RESOLUTION_1920_1080 = 114;

    /**
     * The SDK's TRTCParams also has privateMapKey, businessInfo, streamId and userDefineRecordId,
     * which this stub leaves out.
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String strRoomId;
        public int role;
    }

    public static class TRTCSwitchRoomConfig {
        public int roomId;
        public String strRoomId;
        public String userSig;
    }

    public static class TRTCPublishCDNParam {
        public int appId;
        public int bizId;
        public String url;
    }

    public static class TRTCTranscodingConfig {
        public int videoWidth;
        public int videoHeight;
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoFps;
    }

    public static class TRTCNetworkQosParam {
        public int preference;
    }

    public static class TRTCRenderParams {
        public int rotation;
        public int fillMode;
    }

    public static class TRTCAudioRecordingParams {
        public String filePath;
    }

    public static class TRTCLocalRecordingParams {
        public String filePath;
    }

    public static class TRTCScreenShareParams {
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCSpeedTestResult {
        public boolean success;
        public String errMsg;
    }
}

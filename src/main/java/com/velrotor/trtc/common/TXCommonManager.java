/*
 * Keeps one process-wide holder for the SDK beauty, audio-effect and device managers, which the
 * uni-app modules read on every call. It only stores references, so the setters must be called
 * elsewhere before the modules can act. Until then, each getter returns null.
 */
package com.velrotor.trtc.common;

import com.tencent.liteav.audio.TXAudioEffectManager;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.device.TXDeviceManager;

public class TXCommonManager {
    private static TXCommonManager instance;
    private TXBeautyManager beautyManager = null;
    private TXAudioEffectManager audioEffectManager = null;
    private TXDeviceManager deviceManager = null;

    private TXCommonManager() {
    }

    /**
     * Creates the instance lazily with a double-checked lock, so concurrent first calls build only
     * one object.
     */
    public static TXCommonManager getInstance() {
        if (instance == null) {
            synchronized (TXCommonManager.class) {
                if (instance == null) {
                    instance = new TXCommonManager();
                }
            }
        }
        return instance;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        // A null argument clears the reference, after which the modules skip their calls again.
        this.beautyManager = beautyManager;
    }

    public TXAudioEffectManager getAudioEffectManager() {
        return audioEffectManager;
    }

    public void setAudioEffectManager(TXAudioEffectManager audioEffectManager) {
        this.audioEffectManager = audioEffectManager;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(TXDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }
}

/*
 * Exposes voice effects (ear monitor, reverb, voice changer, capture volume) and background-music
 * playback to uni-app JavaScript. Each method fetches the TXAudioEffectManager held by the shared
 * TXCommonManager singleton and forwards its arguments to it. When no manager has been stored yet,
 * setters do nothing and getters return -1 or false. Integer codes from script are mapped to SDK
 * enums by the two static converters at the end. Music events are pushed back to script through
 * CallbackUtil, each tagged with an event name and carrying a JSON payload.
 */
package com.velrotor.trtc.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.audio.TXAudioEffectManager;
import com.velrotor.trtc.common.util.CallbackUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 人声音效
 */
public class TXAudioEffectModule extends UniModule {

    /**
     * Looked up on every call rather than cached in a field, so a manager stored in or replaced on
     * TXCommonManager after this module exists is still used; null means none is stored.
     */
    protected TXAudioEffectManager getAudioEffectManager() {
        return TXCommonManager.getInstance().getAudioEffectManager();
    }

    /**
     * 开启或关闭耳返
     */
    @UniJSMethod()
    public void enableVoiceEarMonitor(boolean enable) {
        // The null check guards calls that arrive before a manager is stored, and the same guard
        // is repeated in every method below.
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.enableVoiceEarMonitor(enable);
        }
    }

    /**
     * 设置耳返音量
     */
    @UniJSMethod()
    public void setVoiceEarMonitorVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.setVoiceEarMonitorVolume(volume);
        }
    }

    /**
     * 设置混响效果
     */
    @UniJSMethod()
    public void setVoiceReverbType(int type) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // Script passes a plain int that is mapped before the call; for example 3 becomes
            // TXLiveVoiceReverbType_3.
            audioEffectManager.setVoiceReverbType(convertToTXVoiceReverbType(type));
        }
    }

    /**
     * 变声音
     */
    @UniJSMethod()
    public void setVoiceChangerType(int type) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // The int code is converted first, so an unknown code such as 12 still reaches the SDK
            // as TXLiveVoiceChangerType_0 instead of being rejected.
            audioEffectManager.setVoiceChangerType(convertToTXVoiceChangerType(type));
        }
    }

    /**
     * 设置麦克风音量
     */
    @UniJSMethod()
    public void setVoiceCaptureVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.setVoiceCaptureVolume(volume);
        }
    }

    /**
     * 设置音乐播放事件回调
     */
    @UniJSMethod()
    public void setMusicObserver(int id, UniJSCallback jsCallback) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // Registers one observer for this music id. Each event builds a new JSONObject holding
            // the id and its data, then sends it through the same jsCallback under the event name,
            // so script can tell onStart, onPlayProgress and onComplete apart.
            audioEffectManager.setMusicObserver(id, new TXAudioEffectManager.TXMusicPlayObserver() {
                @Override
                public void onStart(int id, int errCode) {
                    JSONObject jsonObject = new JSONObject();
                    // The id here is the observer's own parameter, which shadows the method's id,
                    // so the payload carries the id the SDK reports.
                    jsonObject.put("id", id);
                    jsonObject.put("errCode", errCode);
                    CallbackUtil.onKeepAliveCallback("onStart", jsonObject, jsCallback);
                }

                @Override
                public void onPlayProgress(int id, long curPtsMS, long durationMS) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    jsonObject.put("curPtsMS", curPtsMS);
                    // Both values are longs in milliseconds: the current position and the total
                    // length of the track.
                    jsonObject.put("durationMS", durationMS);
                    CallbackUtil.onKeepAliveCallback("onPlayProgress", jsonObject, jsCallback);
                }

                @Override
                public void onComplete(int id, int errCode) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    jsonObject.put("errCode", errCode);
                    // Unlike onStart and onPlayProgress, completion is sent through
                    // CallbackUtil.onCallback rather than onKeepAliveCallback.
                    CallbackUtil.onCallback("onComplete", jsonObject, jsCallback);
                }
            });
        }
    }

    /**
     * 开始播放背景音乐
     */
    @UniJSMethod(uiThread = false)
    public boolean startPlayMusic(JSONObject params) {
        // Declared with uiThread = false so uni-app can hand the boolean straight back to script;
        // the other value-returning methods here use the same flag.
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // fastjson copies the keys of params onto AudioMusicParam fields by name, so script
            // must use the SDK's field names; a key that matches no field does not reach the SDK.
            TXAudioEffectManager.AudioMusicParam musicParam = JSON.toJavaObject(params, TXAudioEffectManager.AudioMusicParam.class);
            return audioEffectManager.startPlayMusic(musicParam);
        }
        // false here means no manager was stored, and is not a result from the SDK.
        return false;
    }

    /**
     * 停止播放背景音乐
     */
    @UniJSMethod()
    public void stopPlayMusic(int id) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.stopPlayMusic(id);
        }
    }

    /**
     * 暂停播放背景音乐
     */
    @UniJSMethod()
    public void pausePlayMusic(int id) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.pausePlayMusic(id);
        }
    }

    /**
     * 恢复播放背景音乐
     */
    @UniJSMethod
    public void resumePlayMusic(int id) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.resumePlayMusic(id);
        }
    }

    /**
     * 设置音乐混音音量大小
     */
    @UniJSMethod
    public void setMusicPublishVolume(int id, int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // Both this and setMusicPlayoutVolume below take the music id given to startPlayMusic,
            // so each track's volumes are set separately.
            audioEffectManager.setMusicPublishVolume(id, volume);
        }
    }

    /**
     * 设置音乐本地播放音量大小
     */
    @UniJSMethod
    public void setMusicPlayoutVolume(int id, int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.setMusicPlayoutVolume(id, volume);
        }
    }

    /**
     * 设置所有音乐播放音量大小
     */
    @UniJSMethod
    public void setAllMusicVolume(int volume) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // Takes no id and applies one volume to every track at once.
            audioEffectManager.setAllMusicVolume(volume);
        }
    }

    /**
     * 调整背景音乐的音调
     */
    @UniJSMethod
    public void setMusicPitch(int id, float pitch) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            audioEffectManager.setMusicPitch(id, pitch);
        }
    }

    /**
     * 设置背景音乐的变速效果
     */
    @UniJSMethod
    public void setMusicSpeedRate(int id, float speedRate) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // speedRate is passed as a float with no range check in this module.
            audioEffectManager.setMusicSpeedRate(id, speedRate);
        }
    }

    /**
     * 获取音乐文件当前的播放进度
     */
    @UniJSMethod(uiThread = false)
    public long getMusicCurrentPosInMS(int id) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // The SDK's long position in milliseconds for this id is returned unchanged.
            return audioEffectManager.getMusicCurrentPosInMS(id);
        }
        // -1 is returned only when no manager is stored.
        return -1;
    }

    /**
     * 调整背景音乐的播放位置
     */
    @UniJSMethod
    public void seekMusicToPosInMS(int id, int pts) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // The target offset is an int number of milliseconds, while the position getter above
            // returns a long.
            audioEffectManager.seekMusicToPosInMS(id, pts);
        }
    }

    /**
     * 获取音乐文件总时长
     */
    @UniJSMethod(uiThread = false)
    public long getMusicDurationInMS(String path) {
        TXAudioEffectManager audioEffectManager = getAudioEffectManager();
        if (audioEffectManager != null) {
            // Keyed by a file path rather than a music id.
            return audioEffectManager.getMusicDurationInMS(path);
        }
        return -1;
    }

    /**
     * Maps script codes 1 to 7 to the reverb type with the same number. Any other value, including
     * 0, negatives and 8 or above, gives TXLiveVoiceReverbType_0; for example 7 gives
     * TXLiveVoiceReverbType_7 and 9 gives TXLiveVoiceReverbType_0.
     */
    public static TXAudioEffectManager.TXVoiceReverbType convertToTXVoiceReverbType(int type) {
        if (type == 1) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_1;
        } else if (type == 2) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_2;
        } else if (type == 3) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_3;
        } else if (type == 4) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_4;
        } else if (type == 5) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_5;
        } else if (type == 6) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_6;
        } else if (type == 7) {
            return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_7;
        }
        return TXAudioEffectManager.TXVoiceReverbType.TXLiveVoiceReverbType_0;
    }

    /**
     * Maps codes 1 to 11 to the voice changer type with the same number. Any other value,
     * including 0, negatives and 12 or above, gives TXLiveVoiceChangerType_0; for example 11 gives
     * TXLiveVoiceChangerType_11 and 12 gives TXLiveVoiceChangerType_0.
     */
    public static TXAudioEffectManager.TXVoiceChangerType convertToTXVoiceChangerType(int type) {
        if (type == 1) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_1;
        } else if (type == 2) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_2;
        } else if (type == 3) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_3;
        } else if (type == 4) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_4;
        } else if (type == 5) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_5;
        } else if (type == 6) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_6;
        } else if (type == 7) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_7;
        } else if (type == 8) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_8;
        } else if (type == 9) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_9;
        } else if (type == 10) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_10;
        } else if (type == 11) {
            return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_11;
        }
        return TXAudioEffectManager.TXVoiceChangerType.TXLiveVoiceChangerType_0;
    }

}

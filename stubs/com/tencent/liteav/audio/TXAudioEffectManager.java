// Stand-in for the TRTC SDK's audio effect manager. Voice settings are only logged; background music
// is timed on the main looper's clock from the duration of its file (a format that javax.sound.sampled
// reads, such as WAV), with no sound played.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import static com.tencent.trtc.TRTCCloud.log;
import static com.tencent.trtc.TRTCCloud.refuse;

public class TXAudioEffectManager {
    private static final TXMusicPlayObserver NO_OBSERVER = new TXMusicPlayObserver() {
        public void onStart(int id, int errCode) {}
        public void onPlayProgress(int id, long curPtsMS, long durationMS) {}
        public void onComplete(int id, int errCode) {}
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, TXMusicPlayObserver> observers = new HashMap<>();
    private final Map<Integer, Music> musics = new HashMap<>();

    public enum TXVoiceReverbType {
        TXLiveVoiceReverbType_0, TXLiveVoiceReverbType_1, TXLiveVoiceReverbType_2, TXLiveVoiceReverbType_3,
        TXLiveVoiceReverbType_4, TXLiveVoiceReverbType_5, TXLiveVoiceReverbType_6, TXLiveVoiceReverbType_7
    }

    public enum TXVoiceChangerType {
        TXLiveVoiceChangerType_0, TXLiveVoiceChangerType_1, TXLiveVoiceChangerType_2, TXLiveVoiceChangerType_3,
        TXLiveVoiceChangerType_4, TXLiveVoiceChangerType_5, TXLiveVoiceChangerType_6, TXLiveVoiceChangerType_7,
        TXLiveVoiceChangerType_8, TXLiveVoiceChangerType_9, TXLiveVoiceChangerType_10, TXLiveVoiceChangerType_11
    }

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    public static class AudioMusicParam {
        public int id;
        public String path;
        public boolean publish;
    }

    /** One playing music: its position runs with the clock unless paused, and it reports about once a second. */
    private class Music implements Runnable {
        final int id;
        final long duration;
        long position;
        long since = SystemClock.uptimeMillis();
        boolean paused;

        Music(int id, long duration) {
            this.id = id;
            this.duration = duration;
        }

        long position() {
            return Math.min(duration, position + (paused ? 0 : SystemClock.uptimeMillis() - since));
        }

        void moveTo(long position, boolean paused) {
            this.position = position;
            this.since = SystemClock.uptimeMillis();
            this.paused = paused;
            handler.removeCallbacks(this);
            if (!paused) {
                handler.postDelayed(this, Math.min(1000, duration - position));
            }
        }

        @Override
        public void run() {
            long now = position();
            if (now >= duration) {
                musics.remove(id);
                observer(id).onComplete(id, 0);
            } else {
                observer(id).onPlayProgress(id, now, duration);
                handler.postDelayed(this, Math.min(1000, duration - now));
            }
        }
    }

    private TXMusicPlayObserver observer(int id) {
        TXMusicPlayObserver observer = observers.get(id);
        return observer != null ? observer : NO_OBSERVER;
    }

    /** The file's length in ms, or -1 where it can't be read. */
    private static long duration(String path) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(path));
            return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
        } catch (IOException | UnsupportedAudioFileException | RuntimeException e) {
            return -1;
        }
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        log("TXAudioEffectManager.setMusicObserver", id);
        observers.put(id, observer);
    }

    public boolean startPlayMusic(AudioMusicParam param) {
        // The publish flag is only logged here; the SDK mixes the music into the stream it sends
        // to the room when publish is true, while this stub sends nothing.
        log("TXAudioEffectManager.startPlayMusic", param);
        int id = param == null ? 0 : param.id;
        long duration = param == null ? -1 : duration(param.path);
        stopMusic(id);
        if (duration < 0) {
            refuse("startPlayMusic: can't read " + (param == null ? null : param.path));
            observer(id).onStart(id, -1);
            return false;
        }
        Music music = new Music(id, duration);
        musics.put(id, music);
        observer(id).onStart(id, 0);
        music.moveTo(0, false);
        return true;
    }

    private void stopMusic(int id) {
        Music music = musics.remove(id);
        if (music != null) {
            handler.removeCallbacks(music);
        }
    }

    public void stopPlayMusic(int id) {
        log("TXAudioEffectManager.stopPlayMusic", id);
        stopMusic(id);
    }

    public void pausePlayMusic(int id) {
        log("TXAudioEffectManager.pausePlayMusic", id);
        Music music = musics.get(id);
        if (music != null) {
            music.moveTo(music.position(), true);
        }
    }

    public void resumePlayMusic(int id) {
        log("TXAudioEffectManager.resumePlayMusic", id);
        Music music = musics.get(id);
        if (music != null) {
            music.moveTo(music.position(), false);
        }
    }

    public void seekMusicToPosInMS(int id, int pts) {
        log("TXAudioEffectManager.seekMusicToPosInMS", id, pts);
        Music music = musics.get(id);
        if (music != null) {
            music.moveTo(Math.max(0, Math.min(pts, music.duration)), music.paused);
        }
    }

    /** 0 for a music that isn't playing. */
    public long getMusicCurrentPosInMS(int id) {
        log("TXAudioEffectManager.getMusicCurrentPosInMS", id);
        Music music = musics.get(id);
        return music == null ? 0 : music.position();
    }

    public long getMusicDurationInMS(String path) {
        log("TXAudioEffectManager.getMusicDurationInMS", path);
        return duration(path);
    }

    public void enableVoiceEarMonitor(boolean enable) { log("TXAudioEffectManager.enableVoiceEarMonitor", enable); }
    public void setVoiceEarMonitorVolume(int volume) { log("TXAudioEffectManager.setVoiceEarMonitorVolume", volume); }
    public void setVoiceReverbType(TXVoiceReverbType type) { log("TXAudioEffectManager.setVoiceReverbType", type); }
    public void setVoiceChangerType(TXVoiceChangerType type) { log("TXAudioEffectManager.setVoiceChangerType", type); }
    public void setVoiceCaptureVolume(int volume) { log("TXAudioEffectManager.setVoiceCaptureVolume", volume); }
    public void setMusicPublishVolume(int id, int volume) { log("TXAudioEffectManager.setMusicPublishVolume", id, volume); }
    public void setMusicPlayoutVolume(int id, int volume) { log("TXAudioEffectManager.setMusicPlayoutVolume", id, volume); }
    public void setAllMusicVolume(int volume) { log("TXAudioEffectManager.setAllMusicVolume", volume); }
    public void setMusicPitch(int id, float pitch) { log("TXAudioEffectManager.setMusicPitch", id, pitch); }
    /**
     * Pitch and speed rate are only logged, so position, progress and completion keep clock speed,
     * where in the SDK a rate of 1.5 would end the music sooner.
     */
    public void setMusicSpeedRate(int id, float speedRate) { log("TXAudioEffectManager.setMusicSpeedRate", id, speedRate); }
}

// Stand-in for the TRTC SDK's beauty manager: it renders nothing here, and logs each value it is given.
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;

import static com.tencent.trtc.TRTCCloud.log;

public class TXBeautyManager {
    public void setBeautyStyle(int style) { log("TXBeautyManager.setBeautyStyle", style); }
    /**
     * The image only gives its size to the log; the SDK applies the filter image to the camera
     * picture, which this stub never processes.
     */
    public void setFilter(Bitmap image) { log("TXBeautyManager.setFilter", image); }
    public void setFilterStrength(float strength) { log("TXBeautyManager.setFilterStrength", strength); }
    public void setGreenScreenFile(String path) { log("TXBeautyManager.setGreenScreenFile", path); }
    public void setBeautyLevel(int level) { log("TXBeautyManager.setBeautyLevel", level); }
    public void setWhitenessLevel(int level) { log("TXBeautyManager.setWhitenessLevel", level); }
    public void enableSharpnessEnhancement(boolean enable) { log("TXBeautyManager.enableSharpnessEnhancement", enable); }
    public void setRuddyLevel(int level) { log("TXBeautyManager.setRuddyLevel", level); }
    public void setEyeScaleLevel(int level) { log("TXBeautyManager.setEyeScaleLevel", level); }
    public void setFaceSlimLevel(int level) { log("TXBeautyManager.setFaceSlimLevel", level); }
    public void setFaceVLevel(int level) { log("TXBeautyManager.setFaceVLevel", level); }
    public void setChinLevel(int level) { log("TXBeautyManager.setChinLevel", level); }
    public void setFaceShortLevel(int level) { log("TXBeautyManager.setFaceShortLevel", level); }
    public void setNoseSlimLevel(int level) { log("TXBeautyManager.setNoseSlimLevel", level); }
    public void setEyeLightenLevel(int level) { log("TXBeautyManager.setEyeLightenLevel", level); }
    public void setToothWhitenLevel(int level) { log("TXBeautyManager.setToothWhitenLevel", level); }
    public void setWrinkleRemoveLevel(int level) { log("TXBeautyManager.setWrinkleRemoveLevel", level); }
    public void setPounchRemoveLevel(int level) { log("TXBeautyManager.setPounchRemoveLevel", level); }
    public void setSmileLinesRemoveLevel(int level) { log("TXBeautyManager.setSmileLinesRemoveLevel", level); }
    public void setForeheadLevel(int level) { log("TXBeautyManager.setForeheadLevel", level); }
    public void setEyeDistanceLevel(int level) { log("TXBeautyManager.setEyeDistanceLevel", level); }
    public void setEyeAngleLevel(int level) { log("TXBeautyManager.setEyeAngleLevel", level); }
    public void setMouthShapeLevel(int level) { log("TXBeautyManager.setMouthShapeLevel", level); }
    public void setNoseWingLevel(int level) { log("TXBeautyManager.setNoseWingLevel", level); }
    public void setNosePositionLevel(int level) { log("TXBeautyManager.setNosePositionLevel", level); }
    public void setLipsThicknessLevel(int level) { log("TXBeautyManager.setLipsThicknessLevel", level); }
    public void setFaceBeautyLevel(int level) { log("TXBeautyManager.setFaceBeautyLevel", level); }
    public void setMotionTmpl(String path) { log("TXBeautyManager.setMotionTmpl", path); }
    public void setMotionMute(boolean mute) { log("TXBeautyManager.setMotionMute", mute); }
}

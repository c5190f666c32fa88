/*
 * Exposes the SDK beauty manager to uni-app JavaScript for skin smoothing, whitening, filters,
 * green screen, face-shape adjustments and motion stickers. Every method reads the TXBeautyManager
 * held by the TXCommonManager singleton at call time and forwards its argument to it. If no
 * manager has been stored, the call does nothing. None of the methods returns a value, and all of
 * them use the default @UniJSMethod settings. Only setFilter changes its input, turning a path
 * into a Bitmap before handing it on.
 */
package com.velrotor.trtc.common;

import android.graphics.Bitmap;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.velrotor.trtc.common.util.ConvertUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 美颜、特效
 */
public class TXBeautyModule extends UniModule {

    /**
     * Fetched on each call so that a manager stored in TXCommonManager later is still used; null
     * means none has been stored.
     */
    protected TXBeautyManager getBeautyManager() {
        return TXCommonManager.getInstance().getBeautyManager();
    }

    /**
     * 设置美颜（磨皮）算法
     *
     * @param style 取值有两种：
     *              <p>
     *              0：光滑。算法更激进，磨皮效果明显，适合秀场、24小时播等美颜效果要求高的场景
     *              1：自然。算法更朴素，磨皮效果更自然，保留更多皮肤细节
     */
    @UniJSMethod
    public void setBeautyStyle(int style) {
        // This method does no range check of its own, so the style int goes to the SDK exactly as
        // script sent it.
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setBeautyStyle(style);
        }
    }

    /**
     * 设置指定素材滤镜特效，滤镜效果进行调整
     */
    @UniJSMethod
    public void setFilter(String path) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // ConvertUtil turns the path into a Bitmap first, because setFilter here takes an
            // image rather than a path.
            Bitmap bitmap = ConvertUtil.convertToBitmap(path);
            beautyManager.setFilter(bitmap);
        }
    }

    /**
     * 设置滤镜浓度
     *
     * @param strength 滤镜强度  取值范围0-1；0.5效果最好，0效果最淡，1效果最浓，默认值为 0.5
     */
    @UniJSMethod
    public void setFilterStrength(float strength) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // Strength is forwarded as given with no clamping here; for example 0.5 gives the
            // default strength described above.
            beautyManager.setFilterStrength(strength);
        }
    }

    /**
     * 设置绿幕素材
     */
    @UniJSMethod
    public void setGreenScreenFile(String path) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // Unlike setFilter, the green screen path goes to the SDK as a plain string with no
            // conversion.
            beautyManager.setGreenScreenFile(path);
        }
    }

    /**
     * 设置美颜（磨皮）级别
     *
     * @param level 美颜级别，取值范围0 - 9；0表示关闭，1 - 9值越大，效果越明显
     */
    @UniJSMethod
    public void setBeautyLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // Level is not clamped in this module, so the caller must keep it within the 0 to 9
            // range given above.
            beautyManager.setBeautyLevel(level);
        }
    }

    /**
     * 设置美白级别
     *
     * @param level 美白级别，取值范围0 - 9；0表示关闭，1 - 9值越大，效果越明显
     */
    @UniJSMethod
    public void setWhitenessLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // Whitening follows the same rule: the level reaches the SDK unchanged.
            beautyManager.setWhitenessLevel(level);
        }
    }

    /**
     * 是否打开画面锐化效果
     *
     * @param enable 画面锐化效果开关
     */
    @UniJSMethod
    public void enableSharpnessEnhancement(boolean enable) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // The flag is forwarded unchanged; this module keeps no record of whether sharpening
            // is on.
            beautyManager.enableSharpnessEnhancement(enable);
        }
    }

    /**
     * 设置红润级别
     *
     * @param level 设置红润效果的等级
     */
    @UniJSMethod
    public void setRuddyLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // The ruddy level is passed through unchecked, like the other levels.
            beautyManager.setRuddyLevel(level);
        }
    }

    /**
     * 调整眼睛大小
     */
    @UniJSMethod
    public void setEyeScaleLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // From here down, each face-shape setter forwards one int level to the TXBeautyManager
            // method of the same name, with no conversion or range check in this module.
            beautyManager.setEyeScaleLevel(level);
        }
    }

    /**
     * 瘦脸级别
     */
    @UniJSMethod
    public void setFaceSlimLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setFaceSlimLevel(level);
        }
    }

    /**
     * V脸级别
     */
    @UniJSMethod
    public void setFaceVLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setFaceVLevel(level);
        }
    }

    /**
     * 下巴
     */
    @UniJSMethod
    public void setChinLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setChinLevel(level);
        }
    }

    /**
     * 短脸
     */
    @UniJSMethod
    public void setFaceShortLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setFaceShortLevel(level);
        }
    }

    /**
     * 瘦鼻
     */
    @UniJSMethod
    public void setNoseSlimLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setNoseSlimLevel(level);
        }
    }

    /**
     * 亮眼
     */
    @UniJSMethod
    public void setEyeLightenLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setEyeLightenLevel(level);
        }
    }

    /**
     * 白牙
     */
    @UniJSMethod
    public void setToothWhitenLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setToothWhitenLevel(level);
        }
    }

    /**
     * 祛皱
     */
    @UniJSMethod
    public void setWrinkleRemoveLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // The removal levels below follow the same pass-through pattern; a value of 0 is
            // forwarded like any other.
            beautyManager.setWrinkleRemoveLevel(level);
        }
    }

    /**
     * 祛眼袋
     */
    @UniJSMethod
    public void setPounchRemoveLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setPounchRemoveLevel(level);
        }
    }

    /**
     * 祛法令纹
     */
    @UniJSMethod
    public void setSmileLinesRemoveLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setSmileLinesRemoveLevel(level);
        }
    }

    /**
     * 发际线
     */
    @UniJSMethod
    public void setForeheadLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setForeheadLevel(level);
        }
    }

    /**
     * 眼距
     */
    @UniJSMethod
    public void setEyeDistanceLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setEyeDistanceLevel(level);
        }
    }

    /**
     * 眼角
     */
    @UniJSMethod
    public void setEyeAngleLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setEyeAngleLevel(level);
        }
    }

    /**
     * 嘴型
     */
    @UniJSMethod
    public void setMouthShapeLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setMouthShapeLevel(level);
        }
    }

    /**
     * 鼻翼
     */
    @UniJSMethod
    public void setNoseWingLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setNoseWingLevel(level);
        }
    }

    /**
     * 鼻子位置
     */
    @UniJSMethod
    public void setNosePositionLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setNosePositionLevel(level);
        }
    }

    /**
     * 嘴唇厚度
     */
    @UniJSMethod
    public void setLipsThicknessLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            beautyManager.setLipsThicknessLevel(level);
        }
    }

    /**
     * 脸型
     */
    @UniJSMethod
    public void setFaceBeautyLevel(int level) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // This face-shape level is forwarded like the others, with no conversion in this
            // module.
            beautyManager.setFaceBeautyLevel(level);
        }
    }

    /**
     * 设置动态贴纸
     */
    @UniJSMethod
    public void setMotionTmpl(String path) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // The sticker path goes straight to the SDK as a string, like setGreenScreenFile.
            beautyManager.setMotionTmpl(path);
        }
    }

    /**
     * 是否静音动态贴纸
     */
    @UniJSMethod
    public void setMotionMute(boolean mute) {
        TXBeautyManager beautyManager = getBeautyManager();
        if (beautyManager != null) {
            // The mute flag is forwarded unchanged and does not touch the sticker chosen through
            // setMotionTmpl.
            beautyManager.setMotionMute(mute);
        }
    }

}

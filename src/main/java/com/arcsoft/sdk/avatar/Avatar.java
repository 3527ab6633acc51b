package com.arcsoft.sdk.avatar;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.util.ArrayList;
import java.util.List;

public interface Avatar {
    //场景级别：编辑
    int SCENCE_LEVEL_EDIT = 0;

    //场景级别：gif
    int SCENCE_LEVEL_GIF = 1;

    //场景级别：自动
    int SCENCE_LEVEL_AUTO = 2;

    /**
     * Error codes returned by build and related calls; 0 means success, failures are negative.
     */
    interface BUILD_ERROR {
        int ERR_OK = 0;

        // 创建AvatarEngine对象失败
        int ERR_INSTANCE = -2000;

        // 算法检测算不出人脸
        int ERR_FACE_DETECTION = -2001;

        // 算法检测算不出头发
        int ERR_HAIR_SEGMENTATION = -2002;

        // 使用outline文件重置性别失败或者成功，但是里面function为0
        int ERR_OUTLINE_LIMITATION = -3011;
    }

    /**
     * Describes one animation returned by enumActions; frameCount is the number of frames in the
     * action.
     */
    class ActionInfo {
        public String szName;
        public String szForegroundPath;
        public String szBackgroundPath;
        public int width;
        public int height;
        public int id;
        public int frameCount;
    }

    //输入信息
    final class InitData {
        public String resourcePath;//资源路径
        public String defaultModelData;
        public String defaultOutlinePath;//默认的outline路径
    }

    interface ExpressionCallback {
        /**
         * Values delivered to onUpdateExpress; the callback only receives 0 to 4.
         */
        int EXPRESSION_NETRUAL = 0;   // 中性
        int EXPRESSION_ANGRY = 1;   //  怒
        int EXPRESSION_HAPPY = 2;   //  喜
        int EXPRESSION_SAD = 3;  //  哀
        int EXPRESSION_SURPRISE = 4;  //  惊讶

        //表情数据回掉
        void onUpdateExpress(int expression);//0-4
    }

    //进度回调
    interface ProgressCallback {
        void onUpdateProgress(int progress);
    }

    enum Gender {
        /**
         * The int values are the codes passed across the native boundary; AUTO (-1) lets the
         * engine pick the gender.
         */
        AUTO(-1), FEMALE(0),MALE(1);
        private int value;
        Gender(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        /**
         * Returns null for any int outside -1..1, so callers must null-check. This overload takes
         * an int, so it does not hide Enum.valueOf(String).
         */
        public static Gender valueOf(int value) {    //手写的从int到enum的转换函数
            switch (value) {
                case -1:
                    return AUTO;
                case 0:
                    return FEMALE;
                case 1:
                    return MALE;
                default:
                    return null;
            }
        }
    }

    enum ComponentKind {
        /**
         * Each constant calls Auto() in declaration order, so GENDER gets 0, FACE_STYLE 1, up to
         * SKIN_TONE 8 and COMPONENT_KIND_END 9. Reordering or inserting constants shifts every
         * later value.
         */
        GENDER(Auto()),                      // 性别id:0
        FACE_STYLE(Auto()),                  // 脸型id:1
        HAIR(Auto()),                        // 头发id:2
        CLOTHES(Auto()),                     // 服装id:3
        HAIR_COLOR(Auto()),                  // 头发颜色id:4
        SKIN_COLOR(Auto()),                  // 肤色id:5
        GLASSES(Auto()),                     // 眼镜id:6
        EYE_COLOR(Auto()),                   // 眼睛颜色id:7
        SKIN_TONE(Auto()),
        COMPONENT_KIND_END(Auto());

        /**
         * Public and mutable; after class load it holds 10, and changing it does not affect values
         * already assigned.
         */
        public static int mAuto = 0;
        private int value;
        ComponentKind(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
        private static int Auto() {
            return mAuto++;
        }
        /**
         * Must stay in step with declaration order above. COMPONENT_KIND_END (9) has no case and
         * maps to null, as does any unknown value.
         */
        public static ComponentKind valueOf(int value) {    //手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return GENDER;
                case 1:
                    return FACE_STYLE;
                case 2:
                    return HAIR;
                case 3:
                    return CLOTHES;
                case 4:
                    return HAIR_COLOR;
                case 5:
                    return SKIN_COLOR;
                case 6:
                    return GLASSES;
                case 7:
                    return EYE_COLOR;
                case 8:
                    return SKIN_TONE;

                default:
                    return null;
            }
        }
    }

    final class CurrentStatus {
        /**
         * Filled by getCurrentStatus; one entry per component currently applied.
         */
        public ComponentInfo[] status;
    }

    final class ComponentInfo {
        public int componentId; //component ID
        public int componentType;
        public boolean bMale;     // is male
        public String componentName; //component Name
        public String componentPath;/*component path*/
        public String thumbnailPath;
        /**
         * Used by color slider items, where a packed ARGB color serves as the thumbnail instead of
         * an image.
         */
        public int nARGBColorAsThumbnail; // Slider-dedicated number - color preview picture
    }

    final class AvatarEngineCamera {
        public float fCameraFx; //  相机内参(焦距）
        public float fCameraFy; //  相机内参(焦距）
        public float fCameraCx; //  相机内参（principle point）
        public float fCameraCy; //  相机内参（principle point）
        public int iFrameWidth;//相机图像宽
        public int iFrameHeight;//相机图像高
    }

    /**
     * 获取native上下文
     **/
    long getNativeContext();

    /**
     * @param szResourcePath
     * @param szModeData     基础模型路径
     * @param szModelOutLine 系统自带对应性别的默认的模型(和这个路径文件条件)
     * @return
     * @brief 初始化
     */
    int init(String szResourcePath, String szModeData, String szModelOutLine);

    /**
     * @return
     * @brief 释放资源
     * @详细－销毁实例和内存
     */
    int release();

    /**
     * @param imageData
     * @param progressCallback
     * @param userGender
     * @return
     * @brief 生成 Avatar
     * @详细－　抠图，建模，生成默认模型
     */
    int build(ASVLOFFSCREEN imageData, ProgressCallback progressCallback, Gender userGender);

    /**
     * @param szFilePath
     * @param szOutLine
     * @return
     * @brief 加载ALN文件
     */
    int load(String szFilePath, String szOutLine);

    /**
     * @param szFilePath
     * @return
     * @brief 加载ALN文件
     */
    int load(String szFilePath);

    /**
     * @param ppanim_component_compress_info_data
     * @return
     * @brief 枚举动作列表
     */
    int enumActions(List<ActionInfo> ppanim_component_compress_info_data);

    /**
     * @param bTransparent
     * @return
     * @brief 渲染
     */
    int doRender(boolean bTransparent);

    /**
     * @param pImage
     * @param iImageWidth
     * @param iImageHeight
     * @param eAlphaMode   此参数不起作用
     * @return
     * @brief 实时预览
     */
    int doRender(int[] pImage, int iImageWidth, int iImageHeight, int eAlphaMode);

    /**
     * @return
     * @brief 渲染资源的释放
     */
    int renderRelease();

    /**
     * @param szFilePath
     * @return
     * @brief 保存ALN文件
     */
    int save(String szFilePath);

    /**
     * @return
     * @brief 编辑开始
     */
    int beginEdit();

    /**
     * @return
     * @brief 编辑结束
     */
    int endEdit();

    /**
     * @return
     * @brief 开始预览图
     */
    int beginThunmnail();

    /**
     * @return
     * @brief 结束预览图
     */
    int endThunmnail();

    /**
     * @return
     * @brief 得到版本号
     */
    String getVersion();

    /**
     * @param cameraTemp
     * @param camera
     * @return
     * @brief 设置姿态对齐摄像机视角
     */
    int setCamera(AvatarEngineCamera cameraTemp, AvatarEngineCamera camera);


    /**
     * @param iLevel
     * @return
     * @brief 设置场景分级
     * 编辑           SCENCE_LEVEL_EDIT
     * 预览动图       SCENCE_LEVEL_GIF
     * 系统自动选择   SCENCE_LEVEL_AUTO
     */
    int setScene(int iLevel);

    /**
     * @param componentKind
     * @param enumGender
     * @return
     */
    ArrayList<ComponentInfo> getComponentList(ComponentKind componentKind, Gender enumGender);

    /**
     * @param component
     * @return
     */
    int setComponent(ComponentInfo component);

    /**
     * @param skinTone
     * @return
     * @brief 设置肤色
     */
    int setSkinTone(int skinTone);

    /**
     * @param faceStyle
     * @return
     * @brief 设置人脸样式
     */
    int setFaceStyle(int faceStyle);

    /**
     * @return
     * @brief 获取当前的肤色
     */
    int getSkinTone();

    /**
     * @return
     * @brief 获取当前人脸样式
     */
    int getFaceStyle();

    /**
     * @param status
     * @return
     * @brief 获取当前状态
     */
    int getCurrentStatus(CurrentStatus status);

    /**
     * @param fPositionAndScaleX
     * @param fPositionAndScaleY
     * @param fPositionAndScaleZ
     * @param fRotation
     * @return
     * @brief 设置模型的位置、缩放和旋转
     */
    int setTransform(float fPositionAndScaleX, float fPositionAndScaleY, float fPositionAndScaleZ,
                     float fRotation);


    /**
     * Processes one preview frame from inputImage into outImage; haircolors is an array of packed
     * colors and primaryHairColorIndex selects one of them.
     */
    int processPreview(ASVLOFFSCREEN inputImage, ASVLOFFSCREEN outImage, int nHairColor, int iMutation, boolean isFront, int primaryHairColorIndex, int[] haircolors);


    /**
     * @brief 获取初始化参数
     * @return
     */
    InitData getInitData();

    /**
     * @brief 设置表情数据回掉
     * @param callback
     */
    void setExpressionCallback(ExpressionCallback callback);

    /**
     * 加载人脸驱动文件
     * @param modelPath 模型驱动文件路径
     * @return 错误码
     */
    int loadFaceDrive(String modelPath);
}

/*
 * Holds the constants shared across the program: filesystem locations for cached images, captured
 * photos and effect resources, plus string keys for stored flags and fragment-switch arguments. It
 * also holds integer codes for filter panels and a long table of integer effect IDs. Every field
 * is static final, so other code can only read these values, and a writer and a reader of the same
 * key or ID must both use the same constant. Fields holding plain literals are compile-time
 * constants that Java copies into each class that reads them. SDCARD and every path built from it
 * are computed once, when this class is initialized.
 */
package com.arcsoft.stickerlibrary.utils;

import android.os.Environment;

/**
 * Works purely as a namespace: there are no methods, so callers refer to members as Constant.NAME
 * and never need an instance.
 */
public class Constant {

    public static final String FILE_PREFIX = "file://";

    /**
     * The cache, captured-photo and effect-resource paths below all embed this segment, so
     * changing it moves all of them together; because it is a literal, classes that read
     * PACKAGE_NAME directly see a new value only after they are recompiled.
     */
    public  static final String PACKAGE_NAME = "com.arcsoft.filters.app";   //请根据自己的包名进行修改！！！

    /**
     * Environment.getExternalStorageDirectory() runs during class initialization, so the storage
     * root is read once and not re-read later. Reading a literal constant such as JPG_QUALITY does
     * not trigger that initialization, since the value is inlined. The appended "/" lets the paths
     * below add relative segments directly: with a root of /storage/emulated/0, SDCARD is
     * "/storage/emulated/0/" and the cache path becomes "/storage/emulated/0/Android/data/" plus
     * PACKAGE_NAME plus "/".
     */
    public  static final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/";
    //图片缓存路径
    public  static final String IMAGE_CACHE_PATH = SDCARD + "Android/data/" + PACKAGE_NAME + "/";
    //相机拍摄的照片存放路径
    public  static final String IMAGE_CAPTURE_PATH = SDCARD + "Android/data/" + PACKAGE_NAME + "/Captured/";

    //效果资源文件根路径
    public  static final String EFFECT_RES_PATH = SDCARD + "Android/data/" + PACKAGE_NAME + "/";
    //效果信息数据xml文件路径
    public  static final String EFFECT_INFO_XML_NAME = "ArcFilterEffect.xml";
    /**
     * EFFECT_RES_PATH is built from the same pieces as IMAGE_CACHE_PATH, so effect data and cached
     * images share one folder. The XML sits one level down in Filter, e.g.
     * "/storage/emulated/0/Android/data/" plus PACKAGE_NAME plus "/Filter/ArcFilterEffect.xml".
     */
    public  static final String EFFECT_INFO_XML_PATH = EFFECT_RES_PATH + "Filter/" + EFFECT_INFO_XML_NAME;
    //滤镜图标资源所在文件夹
    public  static final String EFFECT_INFO_ICONS_FOLDER_NAME = "EffectIcon";
    /**
     * The icon folder sits beside the XML under the same Filter folder and ends in "/", so an icon
     * file name can be appended with no separator.
     */
    public  static final String EFFECT_INFO_ICONS_PATH = EFFECT_RES_PATH + "Filter/" + EFFECT_INFO_ICONS_FOLDER_NAME + "/";
    /**
     * The bare folder name feeds EFFECT_PARAM_PATH below, so renaming it here changes the full
     * parameter path as well.
     */
    public  static final String EFFECT_PARAM_FOLDER_NAME = "EffectParam";
    public  static final String EFFECT_PARAM_PATH = EFFECT_RES_PATH + "Filter/" + EFFECT_PARAM_FOLDER_NAME + "/";
    /**
     * Saved results go under the storage root's DCIM/Camera tree rather than the Android/data
     * package folder that every other path here uses, so changing PACKAGE_NAME does not move them.
     */
    public  static final String SAVED_IMG_PATH = SDCARD + "/DCIM/Camera/ArcFilterResults/";
    /**
     * The postfix fixes the saved file extension as .jpg, which matches the JPEG quality value
     * below, so switching output format means changing both.
     */
    public  static final String PICUTRE_PREFIX = "IMG_";
    public  static final String PICUTRE_POSTFIX = ".jpg";
    public  static final int JPG_QUALITY = 90;
    /**
     * Key strings are arbitrary, but each must stay distinct from other keys in the same store and
     * be identical wherever a value is written and read back.
     */
    public  static final String KEY_PRE_PROCESS_CAMERA_DIALOG = "key_pre_process_camera_dialog";
    public  static final String KEY_FILES_LOADED= "key_files_loaded";

    /**
     * The four argument keys are distinct strings; a sender and the fragment that receives its
     * arguments must use the same constant, or the receiver finds no value under that key.
     */
    public  static final String SWITCH_FRAGMENT_BUNDLE_KEY_EFFECT_CLASSIC_STRING = "key_effect_classic";
    public  static final String SWITCH_FRAGMENT_BUNDLE_KEY_EFFECT_ID_STRING = "key_effect_id";
    public  static final String SWITCH_FRAGMENT_BUNDLE_KEY_EFFECT_POSITION_STRING = "key_effect_position";
    public  static final String SWITCH_FRAGMENT_BUNDLE_KEY_MEDIA_PATH_STRING = "key_media_path";

    /**
     * Each panel name pairs with the integer code of the same suffix below: NONE 0, MAIN 1,
     * PREPROCESS 2, POSTPROCESS 3, SAVE 4. Nothing in this class links a name to its code, so
     * adding a panel means adding both and keeping them in step.
     */
    public  static final String FILTER_PANEL_NONE_NAME = "NONE_PANLE";
    public  static final String FILTER_PANEL_MAIN_NAME = "MAIN_PANLE";
    public  static final String FILTER_PANEL_PREPROCESS_NAME = "PREPROCESS_PANLE";
    public  static final String FILTER_PANEL_POSTPROCESS_NAME = "POSTPROCESS_PANLE";
    public  static final String FILTER_PANEL_SAVE_NAME = "SAVE_PANLE";
    /**
     * The codes run consecutively from 0 to 4, so any valid code c satisfies 0 <= c <= 4 and fits
     * a five-slot array indexed by code.
     */
    public  static final int FILTER_PANEL_NONE = 0;
    public  static final int FILTER_PANEL_MAIN = 1;
    public  static final int FILTER_PANEL_PREPROCESS = 2;
    public  static final int FILTER_PANEL_POSTPROCESS = 3;
    public  static final int FILTER_PANEL_SAVE = 4;

    /**
     * Every effect ID in this table is a multiple of 256, e.g. 8704 = 34 × 256 and 11776 = 46 ×
     * 256. The source order is not numeric order, so a new ID has to be checked against the whole
     * list, not just its neighbours, to avoid reusing a value.
     */
    public  static final int PHOTO_EFFECT_ID_OILPAINTING = 8704;
    public  static final int PHOTO_EFFECT_ID_COLORBOOST = 11776 ;
    /**
     * These three are written in hex: 0x7E00 = 32256 = 126 × 256, 0x6B00 = 27392 = 107 × 256 and
     * 0x6D00 = 27904 = 109 × 256. None of them equals any decimal entry in the table.
     */
    public  final static int PHOTO_EFFECT_ID_CLASSICALNOSTALGIA = 0x7E00;
    public  final static int PHOTO_EFFECT_ID_NEWSKETCH = 0x6B00;
    public  final static int PHOTO_EFFECT_ID_NEWEMBOSS = 0x6D00;

    public  final static int PHOTO_EFFECT_ID_GRAYNEGATIVE = 10240;
    public  final static int PHOTO_EFFECT_ID_MIRROR = 10752;
    public  final static int PHOTO_EFFECT_ID_STAMP = 11264;
    public  final static int PHOTO_EFFECT_ID_SKETCH = 7680;
    public  final static int PHOTO_EFFECT_ID_BRIGHTNESS_CONTRAST = 4864;
    public  final static int PHOTO_EFFECT_ID_SHARPEN = 6656;
    public  final static int PHOTO_EFFECT_ID_SEPIA = 6400;
    public  final static int PHOTO_EFFECT_ID_GRAY = 5888;
    public  final static int PHOTO_EFFECT_ID_NEGATIVE = 6144;
    public  final static int PHOTO_EFFECT_ID_NORMAL = 4096;
    public  final static int PHOTO_EFFECT_ID_BLUR = 6912;
    public  final static int PHOTO_EFFECT_ID_CARTOON = 13568;
    public  final static int PHOTO_EFFECT_ID_VIVID = 20480;
    public  final static int PHOTO_EFFECT_ID_MOSAIC = 16896;
    public  final static int PHOTO_EFFECT_ID_LOMO = 20736;
    public  final static int PHOTO_EFFECT_ID_GPEN = 20224;
    public  final static int PHOTO_EFFECT_ID_DYNAMICLIGHTING = 19712;
    public  final static int PHOTO_EFFECT_ID_WHITEBALANCE = 19200;
    public  final static int PHOTO_EFFECT_ID_SINGLECOLOR = 22528;
    public  final static int PHOTO_EFFECT_ID_CHROMATICABERRATION = 32768;
    public  final static int PHOTO_EFFECT_ID_FISHEYE = 23040;
    public  final static int PHOTO_EFFECT_ID_KALEIDOSCOPE = 22784;
    public  final static int PHOTO_EFFECT_ID_MINIATURE = 23552;
    public  final static int PHOTO_EFFECT_ID_DEEPQUITE = 24576;
    public  final static int PHOTO_EFFECT_ID_NOSTALGIC = 24064;
    public  final static int PHOTO_EFFECT_ID_VINTAGE = 24320;
    public  final static int PHOTO_EFFECT_ID_POLAROID = 23296;
    /**
     * 65536 = 256 × 256 is the first ID here above 65535, so from this point on the values no
     * longer fit in 16 bits and must be held in an int rather than a short or char.
     */
    public  final static int PHOTO_EFFECT_ID_POLARIZED = 65536;
    public  final static int PHOTO_EFFECT_ID_COLORGRADIENT = 26368;
    public  final static int PHOTO_EFFECT_ID_FOURCOLORPOSTER = 26112;
    public  final static int PHOTO_EFFECT_ID_POP = 26624;
    public  final static int PHOTO_EFFECT_ID_SUNNY = 26880;
    public  final static int PHOTO_EFFECT_ID_VINTAGEBLACKWHITE = 25600;
    public  final static int PHOTO_EFFECT_ID_NEWWARMCOLOR = 46336;
    public  final static int PHOTO_EFFECT_ID_WEDDINGWARM = 52224;
    public  final static int PHOTO_EFFECT_ID_WARMLOMO = 43264;
    public  final static int PHOTO_EFFECT_ID_SOFTPINK = 43776;
    public  final static int PHOTO_EFFECT_ID_SOFTNESS = 58112;
    public  final static int PHOTO_EFFECT_ID_LIGHTLEAK = 44800;
    public  final static int PHOTO_EFFECT_ID_REVERSELOMO = 46848;
    public  final static int PHOTO_EFFECT_ID_REVERSALFILM = 28160;
    public  final static int PHOTO_EFFECT_ID_SNOWFLAKES = 42752;
    public  final static int PHOTO_EFFECT_ID_CRYSTAL = 88576;
    public  final static int PHOTO_EFFECT_ID_NEWCOLORBOOTS = 46080;
    public  final static int PHOTO_EFFECT_ID_NEWNATURALSATURATION = 39168;
    public final static int PHOTO_EFFECT_ID_FRESH = 38400;
    public final static int PHOTO_EFFECT_ID_NEWREVERSAL = 43008;
    public final static int PHOTO_EFFECT_ID_SOFTLIGHT = 38656;
    public final static int PHOTO_EFFECT_ID_COOLCHILDREN = 33536;
    public final static int PHOTO_EFFECT_ID_NOSTALGICFRESH = 33024;

    public final static int PHOTO_EFFECT_ID_GAUSSBLUR = 31488;
    public final static int PHOTO_EFFECT_ID_HIGHLIGHTBRIGHTDARKSHADOW = 29952;
    public final static int PHOTO_EFFECT_ID_CHANNELMIXER = 34048;
    public final static int PHOTO_EFFECT_ID_CURVE = 28672;
    public final static int PHOTO_EFFECT_ID_LEVELS = 28416;
    public final static int PHOTO_EFFECT_ID_SELECTIVECOLOR = 31744;
    public final static int PHOTO_EFFECT_ID_SATURATION = 29440;
    public final static int PHOTO_EFFECT_ID_DEFINITION = 29696;
    public final static int PHOTO_EFFECT_ID_COLORBALANCE = 34560;
    public final static int PHOTO_EFFECT_ID_COLOR_ENHANCEMENT = 50688;

    public final static int PHOTO_EFFECT_ID_GIRLTIMES = 35584;
    /**
     * CHALKBOARD and CHALKBOARD_THEME share 50432, so nothing at runtime can tell them apart, and
     * Java rejects a switch that uses both as case labels because the labels duplicate.
     */
    public final static int PHOTO_EFFECT_ID_CHALKBOARD = 50432;
    public final static int PHOTO_EFFECT_ID_CHALKBOARD_THEME = 50432;
    public final static int PHOTO_EFFECT_ID_BLACKWHITEDETAILS = 36352;
    public final static int PHOTO_EFFECT_ID_DIAMOND = 51968;
    public final static int PHOTO_EFFECT_ID_ICE = 51456;
    public final static int PHOTO_EFFECT_ID_GOLDEN = 51712;
    public final static int PHOTO_EFFECT_ID_COLOR_OVERLAY = 51200;

    public final static int PHOTO_EFFECT_ID_BW_SEPIA = 50944;
    public final static int PHOTO_EFFECT_ID_KALEIDA_HORIZONTAL = 50176;

    public final static int PHOTO_EFFECT_ID_BRIGHTLY = 49920;
    public final static int PHOTO_EFFECT_ID_GOLDENTIME = 47872;
    public final static int PHOTO_EFFECT_ID_NATURE = 46592;
    public final static int PHOTO_EFFECT_ID_FLEETINGTIME = 42240;
    public final static int PHOTO_EFFECT_ID_DARKMOOD = 41728;
    public final static int PHOTO_EFFECT_ID_COLDLOMO =      43520;
    public final static int PHOTO_EFFECT_ID_HDR =           41984;
    public final static int PHOTO_EFFECT_ID_LOFI=           40960;
    public final static int PHOTO_EFFECT_ID_CRAYON=           42496;

    public final static int PHOTO_EFFECT_ID_RE_RIXI=           48640;
    public final static int PHOTO_EFFECT_ID_AMARO=49408;
    public final static int PHOTO_EFFECT_ID_AMARO_INSTAGRAM=66304;
    public final static int PHOTO_EFFECT_ID_HUDSON=40192;
    public final static int PHOTO_EFFECT_ID_VALENCIA=41216;
    public final static int PHOTO_EFFECT_ID_BRANNAN=40448;
    public final static int PHOTO_EFFECT_ID_AIBAOCOLOR=47104;
    public final static int PHOTO_EFFECT_ID_GORGEOUS=45824;
    public final static int PHOTO_EFFECT_ID_SMALLFRESH=45568;
    public final static int PHOTO_EFFECT_ID_BLACKWHITE=45312;
    public final static int PHOTO_EFFECT_ID_BLACKWHITE2=48896;
    public final static int PHOTO_EFFECT_ID_PAINTOIL=45056;
    public final static int PHOTO_EFFECT_ID_WATERCOLOR=16128;
    public final static int PHOTO_EFFECT_ID_BUILDING=38144;
    public final static int PHOTO_EFFECT_ID_FRESHPLANT=38912;
    public final static int PHOTO_EFFECT_ID_FINEFOOD=49152;
    public final static int PHOTO_EFFECT_ID_COLORS=75776;


    public final static int PHOTO_EFFECT_ID_XPROIIINSTAGRAM=66816;
    public final static int PHOTO_EFFECT_ID_CAMERA=65280;
    public final static int PHOTO_EFFECT_ID_YELLOWGEL=62208;
    public final static int PHOTO_EFFECT_ID_WARMOVERLAY=63232;
    public final static int PHOTO_EFFECT_ID_PRISM_MASKS=59136;
    public final static int PHOTO_EFFECT_ID_REDGELA=59392;
    public final static int PHOTO_EFFECT_ID_REDGELB=58880;

    public final static int PHOTO_EFFECT_ID_SEPIARED=62720;
    public final static int PHOTO_EFFECT_ID_PURPLEOVERLAY=63744;
    public final static int PHOTO_EFFECT_ID_GLITCH01=63488;
    public final static int PHOTO_EFFECT_ID_GLITCH02=64256;
    public final static int PHOTO_EFFECT_ID_SKINTONE=59648;
    public final static int PHOTO_EFFECT_ID_VINTAGEBREEZE=64000;
    public final static int PHOTO_EFFECT_ID_SQUARE=64512;
    public final static int PHOTO_EFFECT_ID_JAEJUNGGIM=65024;
    public final static int PHOTO_EFFECT_ID_SHARDPRISM=64768;
    public final static int PHOTO_EFFECT_ID_FILTER1965=65792;
    public final static int PHOTO_EFFECT_ID_FILTER02=59904;

    public final static int PHOTO_EFFECT_ID_OLDGLASS=60928;
    public final static int PHOTO_EFFECT_ID_FOURCOLOURPANEL=60416;
    public final static int PHOTO_EFFECT_ID_MULTIPLEEXPOSURE03=61440;
    public final static int PHOTO_EFFECT_ID_MULTIPLEEXPOSURE04=61696;
    public final static int PHOTO_EFFECT_ID_WATERCOLOR02=61184;
    public final static int PHOTO_EFFECT_ID_SEPIABROWN=61952;
    public final static int PHOTO_EFFECT_ID_GRUNGE=60672;
    public final static int PHOTO_EFFECT_ID_AURORAMASTER=60160;
    public final static int PHOTO_EFFECT_ID_SHARDSBW=62464;
    public final static int PHOTO_EFFECT_ID_SHARDSINVERT=71168;

    public final static int PHOTO_EFFECT_ID_VINTAGE_A=55808;
    public final static int PHOTO_EFFECT_ID_VINTAGE_B=56064;
    public final static int PHOTO_EFFECT_ID_VINTAGE_C=56320;
    public final static int PHOTO_EFFECT_ID_VINTAGE_H=56576;
    public final static int PHOTO_EFFECT_ID_BLACKWHITE_A=55296;
    public final static int PHOTO_EFFECT_ID_BLACKWHITE_B=55552;

    public final static int PHOTO_EFFECT_ID_FILTER05=54528;
    public final static int PHOTO_EFFECT_ID_FILTER1995=55040;
    public final static int PHOTO_EFFECT_ID_FILTER1915=54784;
    public final static int PHOTO_EFFECT_ID_FILTER14=58368;
    public final static int PHOTO_EFFECT_ID_IZAKAYA=57856;
    public final static int PHOTO_EFFECT_ID_FLARE06=54272;
    public final static int PHOTO_EFFECT_ID_SEPIA_YELLOW=53760;

    public final static int PHOTO_EFFECT_ID_FLARE08=53504;
    public final static int PHOTO_EFFECT_ID_FLARE07=53248;
    public final static int PHOTO_EFFECT_ID_BLUEGEL_A=52992;
    public final static int PHOTO_EFFECT_ID_LOMO2=52736;
    public final static int PHOTO_EFFECT_ID_POLARIZED_MASTER=52480;

public final static int PHOTO_EFFECT_ID_MULTIEXPOSURE02=71424;
		
    public final static int PHOTO_EFFECT_ID_GEOMETRICVERTICAL=62976;

    public final static int PHOTO_EFFECT_ID_KALEIDOSCOPE_YUNMALL=71936;

    public final static int PHOTO_EFFECT_ID_81_GEOMETRIC_SQUARE=72448;

    public final static int PHOTO_EFFECT_ID_83_NEON=72704;

    public final static int PHOTO_EFFECT_ID_84_COLORFULLIGHTSTREAKS=73984;
    public final static int PHOTO_EFFECT_ID_85_WOOD=75008;

    public final static int PHOTO_EFFECT_ID_02_SOFTNESS=78336;
    public final static int PHOTO_EFFECT_ID_11_MONOCHROME1=77568;
    public final static int PHOTO_EFFECT_ID_12_MONOCHROME=79104;
    public final static int PHOTO_EFFECT_ID_13_MONOCHROME=79360;
    public final static int PHOTO_EFFECT_ID_14_MONOCHROME=79616;
    public final static int PHOTO_EFFECT_ID_15_ORANGEGEL=78080;
    public final static int PHOTO_EFFECT_ID_16_ICE=79872;

    public final static int PHOTO_EFFECT_ID_BLACKWHITE_ZEZUS=100096;

    public final static int PHOTO_EFFECT_ID_BEAUTYGIRL=89600;
    public final static int PHOTO_EFFECT_ID_BEAUTYBOY=89856;
    public final static int PHOTO_EFFECT_ID_ZUKT02=89088;

    public final static int PHOTO_EFFECT_ID_TEST02=83456;

    public final static int PHOTO_EFFECT_ID_TEST02MODIFIED=88832;
    public final static int PHOTO_EFFECT_ID_INTELSKETCH=87552;

    /**
     * 106752 (417 × 256) is the largest ID in the table; LOMOMAGIC just below is 106496, exactly
     * 256 less.
     */
    public final static int PHOTO_EFFECT_ID_LOMOMAGIC_SOFT=106752;
    public final static int PHOTO_EFFECT_ID_LOMOMAGIC=106496;
    public final static int PHOTO_EFFECT_ID_YUNMALLT01=86784;
    public final static int PHOTO_EFFECT_ID_YUNMALLT02=87040;
    public final static int PHOTO_EFFECT_ID_YUNMALLT03=87296;

    public final static int PHOTO_EFFECT_ID_P03=86528;
    public final static int PHOTO_EFFECT_ID_P02=86272;
    public final static int PHOTO_EFFECT_ID_P01=86016;
    public final static int PHOTO_EFFECT_ID_T01=85248;
    public final static int PHOTO_EFFECT_ID_MOMENTOV1=82944;
    public final static int PHOTO_EFFECT_ID_ROCKON1=82176;
    public final static int PHOTO_EFFECT_ID_ROCKON2=82432;
    public final static int PHOTO_EFFECT_ID_LITTLEMONSTER=82688;

    public final static int PHOTO_EFFECT_ID_W01=84224;
    public final static int PHOTO_EFFECT_ID_W02=84480;
    public final static int PHOTO_EFFECT_ID_W03=84736;

    public final static int PHOTO_EFFECT_ID_C01=83712;
    public final static int PHOTO_EFFECT_ID_C02=83968;

    public final static int PHOTO_EFFECT_ID_A01=76800;
    public final static int PHOTO_EFFECT_ID_A02=80384;
    public final static int PHOTO_EFFECT_ID_A04=81920;
    public final static int PHOTO_EFFECT_ID_A05=80640;
    public final static int PHOTO_EFFECT_ID_A08=77056;
    public final static int PHOTO_EFFECT_ID_A10=78592;
    public final static int PHOTO_EFFECT_ID_A11=77312;
    public final static int PHOTO_EFFECT_ID_A13=78848;
    public final static int PHOTO_EFFECT_ID_A14=72960;
    public final static int PHOTO_EFFECT_ID_A16=74752;

    public final static int PHOTO_EFFECT_ID_PAINTSTROKES02=74240;

    public final static int PHOTO_EFFECT_ID_MOMENTO=70400;

    public final static int PHOTO_EFFECT_ID_COLORTEMPERATURE=70912;

    public final static int PHOTO_EFFECT_ID_GLAMOURLIFE=70656;

    public final static int PHOTO_EFFECT_ID_GEOMETRICHEXAGON=71680;

    public final static int PHOTO_EFFECT_ID_NEW_FASHION=75520;

    public final static int PHOTO_EFFECT_ID_HONEY_POMELO=99840;

    public final static int PHOTO_EFFECT_ID_COSTAL=98560;
    public final static int PHOTO_EFFECT_ID_SNOW_BABY=100352;
    public final static int PHOTO_EFFECT_ID_LOMOGRAPHY_55=56832;
    public final static int PHOTO_EFFECT_ID_LOMOGRAPHY_56=57088;
    public final static int PHOTO_EFFECT_ID_LOMOGRAPHY_57=57344;
    public final static int PHOTO_EFFECT_ID_LOMOGRAPHY_58=57600;

    public final static int PHOTO_EFFECT_ID_MIDDLEVALUE=87808;

    public final static int PHOTO_EFFECT_ID_COLORHALFTONE=88064;

    public final static int PHOTO_EFFECT_ID_TECNO_03_MODIFIED=99584;

    public final static int PHOTO_EFFECT_ID_TECNO_05_MODIFIED=97536;
    public final static int PHOTO_EFFECT_ID_CHROME_YELLOW=97792;
    public final static int PHOTO_EFFECT_ID_SKETCHGRAY=96000;
    public final static int PHOTO_EFFECT_ID_SKETCHCOLOR=96256;
    public final static int PHOTO_EFFECT_ID_MONO=96768;
    public final static int PHOTO_EFFECT_ID_TECNO_15_MODIFIED=97280;
    public final static int PHOTO_EFFECT_ID_TECNO_20_MODIFIED=97024;
    public final static int PHOTO_EFFECT_ID_TECNO_13_MODIFIED_DARKCORNER=99072;
    public final static int PHOTO_EFFECT_ID_TECNO_13_MODIFIED=98816;
    public final static int PHOTO_EFFECT_ID_TECNO_28=99328;
    public final static int PHOTO_EFFECT_ID_INSTASIZE_TOKYO=98048;
    public final static int PHOTO_EFFECT_ID_VSCOF2_MODIFIED=98304;

    /**
     * Several VSCO-style names share values: 1508T1VSCOCAM, T1_VSCOCAM and 15_08_T1_VSCOCAM are
     * all 68864. Likewise 1509N3VSCOCAM and 15_09_N3_VSCOCAM are both 68352, and 1510RISEINSTAGRAM
     * and 15_10_RISE_INSTAGRAM are both 69632. As with the chalkboard pair, these aliases are
     * interchangeable and cannot sit together as switch case labels.
     */
    public final static int PHOTO_EFFECT_ID_1508T1VSCOCAM=68864;
    public final static int PHOTO_EFFECT_ID_1509N3VSCOCAM=68352;
    /**
     * The MODIFIED variants take their own IDs, 92160 here versus 68352 for the plain one, so they
     * are separate entries, not aliases.
     */
    public final static int PHOTO_EFFECT_ID_1509N3VSCOCAM_MODIFIED=92160;
    public final static int PHOTO_EFFECT_ID_1510RISEINSTAGRAM = 69632;
    public final static int PHOTO_EFFECT_ID_1510RISEINSTAGRAM_MODIFIED = 92416;

    public final static int PHOTO_EFFECT_ID_MOTIONBLUR=66560;
    public final static int PHOTO_EFFECT_ID_MOTIONBLUR2=91648;

    public final static int PHOTO_EFFECT_ID_HANDWRITTEN_SECTION01 = 58624;
    public final static int PHOTO_EFFECT_ID_HANDWRITTEN_SECTION02 = 54016;
    public final static int PHOTO_EFFECT_ID_T1_VSCOCAM = 68864;
    /**
     * The thirteen 15_xx constants together fill every multiple of 256 from 67072 (262 × 256) to
     * 70144 (274 × 256) exactly once. For example, 15_12_T3VSCOCAM at 67328 is 263 × 256, and
     * 15_15_A2VSCOCAM at 70144 closes the run.
     */
    public final static int PHOTO_EFFECT_ID_15_02_C1VSCOCAM = 67072;
public final static int PHOTO_EFFECT_ID_15_13_M1VSCOCAM = 67584;
public final static int PHOTO_EFFECT_ID_15_14_S3VSCOCAM = 67840;
public final static int PHOTO_EFFECT_ID_15_04_G3VSCOCAM = 68096;
public final static int PHOTO_EFFECT_ID_15_07_N2_VSCOCAM = 68608;
public final static int PHOTO_EFFECT_ID_15_09_N3_VSCOCAM = 68352;
public final static int PHOTO_EFFECT_ID_15_12_T3VSCOCAM = 67328;
public final static int PHOTO_EFFECT_ID_15_08_T1_VSCOCAM = 68864;
public final static int PHOTO_EFFECT_ID_15_11_M2_VSCOCAM = 69120;
public final static int PHOTO_EFFECT_ID_15_10_RISE_INSTAGRAM = 69632;
public final static int PHOTO_EFFECT_ID_15_15_A2VSCOCAM = 70144;
public final static int PHOTO_EFFECT_ID_15_05_F2VSCOCAM = 69376;
public final static int PHOTO_EFFECT_ID_15_06_N1VSCOCAM = 69888;

    public final static int PHOTO_EFFECT_ID_30_VINTAGE_F = 80128;
    public final static int PHOTO_EFFECT_ID_44_LENSFLARE = 80896;
    public final static int PHOTO_EFFECT_ID_50_COLOR_EFFECT = 72192;
    public final static int PHOTO_EFFECT_ID_75_GEOMETRIC=73472;
    public final static int PHOTO_EFFECT_ID_77_GEOMETRICHORIZONTAL=73728;
    public final static int PHOTO_EFFECT_ID_80_GEOMETRICTRIANGLES=74496;
    public final static int PHOTO_EFFECT_ID_92_PAINTSTROKES=75264;
    public final static int PHOTO_EFFECT_ID_93_TYPE01=76032;
    public final static int PHOTO_EFFECT_ID_94_TYPE02=76288;
    public final static int PHOTO_EFFECT_ID_96_TYPE04=76544;
    public final static int PHOTO_EFFECT_ID_62_MULTIEXPOSURE01=73216;
    /**
     * 14336 = 56 × 256 is one of the lowest IDs even though it is listed last, which shows again
     * that position in this table says nothing about value.
     */
    public final static int PHOTO_EFFECT_ID_3D_GRID=14336;
}

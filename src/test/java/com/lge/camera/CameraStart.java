/*
 * Builds a simulated phone inside Robolectric and starts the camera app on it. launch grants
 * permissions, registers cameras from the app's configuration, wires bound services to in-process
 * binders, fakes mounted storage and reruns Application.onCreate. It then sets up the resolved
 * activity, follows a relay, and polls ST.get().isValid(StateDirector.VAL.PREV) until it holds,
 * the activity finishes or PREVIEW_TIMEOUT_MS passes. Started keeps what was reached, and describe
 * renders it by reading private fields through field.
 */
package com.lge.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.app.CameraActivity;
import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.ConfigurationUtilBase;
import com.lge.camera.device.ParamConstants;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.solution.SolutionClientService;
import com.lge.camera.state.ST;
import com.lge.camera.state.StateDirector;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camerasolution.service.CameraSolutionService;
import com.lge.ellievision.EllieVisionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The start: runs LGCameraApplication and the activity that the manifest resolves for an intent
 * action (the launcher by default) in Robolectric, drives it through create, start and resume
 * until the preview runs, and prints what the screen then shows.
 *
 * mvn -q test -Dtest=CameraStart -Dsurefire.failIfNoSpecifiedTests=false
 *     [-Dstart.action=ACTION] [-Dstart.extras=key=value,key=value] [-Dstart.category=CATEGORY]
 *     [-Dstart.model=plain|swivel|dual_display] [-Dstart.log=true]
 *
 * Extras: true/false become booleans, whole numbers ints, scheme://... uris, anything else a string. The category
 * narrows the manifest's choice (android.intent.category.VOICE picks the assistant's activity);
 * start.log prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class CameraStart {
    /**
     * Wall-clock limit on launch's polling loop; each pass sleeps at least 20 ms, so at most about
     * 1500 passes run before it gives up.
     */
    static final long PREVIEW_TIMEOUT_MS = 30000;

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean is true only when the system property start.log equals true, ignoring
        // case; ShadowLog then sends the app's log to standard output.
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        // Each setting falls back when absent: the launcher action, no extras and no category.
        Started started = launch(System.getProperty("start.action", Intent.ACTION_MAIN),
                System.getProperty("start.extras", ""), System.getProperty("start.category"));
        // What a first start shows a second after the preview (help pages, first-start dialogs).
        settle(1500);
        System.out.println(started.describe());
    }

    /** What a start reached. */
    public static class Started {
        public ActivityController<? extends Activity> controller;
        public Activity activity;
        /**
         * The intent that started activity; it is replaced by the relayed intent when launch
         * follows one.
         */
        public Intent intent;
        public String extras;
        /**
         * Set by the last pass of launch's polling loop; false means the timeout ran out or the
         * activity was finishing.
         */
        public boolean previewRunning;
        public long waitedMs;

        public ShotCtxInf shotCtx() {
            // Null for any activity that is not a CameraActivity; the other getters then give null
            // or -1.
            return activity instanceof CameraActivity ? ((CameraActivity) activity).getSCInf() : null;
        }

        public String shotMode() {
            return shotCtx() == null ? null : shotCtx().getCurShotMode();
        }

        /** The running shot mode object. */
        public Object shotModeObject() {
            // Reads the private mCurShotMode by reflection; field returns null when shotCtx is
            // null or no class in its hierarchy declares that field.
            return field(shotCtx(), "mCurShotMode");
        }

        /** The class of the running shot mode object. */
        public String shotModeClass() {
            Object mode = shotModeObject();
            return mode == null ? null : mode.getClass().getName();
        }

        public int cameraId() {
            ShotCtxInf sc = shotCtx();
            // -1 marks a missing shot context or camera context.
            return sc == null || sc.getCamCtx() == null ? -1 : sc.getCamCtx().getCameraId();
        }

        public String describe() {
            StringBuilder sb = new StringBuilder();
            sb.append("== camera start\n");
            // Needs intent and activity to be set, as launch always does; a Started built
            // elsewhere without them fails here.
            sb.append("intent     : ").append(intent.getAction()).append(" [").append(extras).append("]\n");
            sb.append("activity   : ").append(activity.getClass().getName())
                    .append(activity.isFinishing() ? " (finishing)" : "").append('\n');
            sb.append("preview    : ").append(previewRunning ? "running" : "not running")
                    .append(String.format(" (cam state 0x%04X, after %d ms)", ST.get().getCamSt(), waitedMs)).append('\n');
            sb.append("shot mode  : ").append(shotMode()).append(" (").append(shotModeClass()).append(")\n");
            sb.append("camera id  : ").append(cameraId()).append('\n');
            sb.append("views on screen:\n");
            if (activity.getWindow() != null) {
                appendViews(sb, activity.getWindow().getDecorView(), 1);
            }
            sb.append("GL components:\n");
            View ui = activity.findViewById(R.id.camera_ui_gl_view);
            // mComponentList is read by reflection from the UI GL view; if the view or the field
            // is missing, field gives null and this section stays empty.
            Object list = field(ui, "mComponentList");
            if (list instanceof List) {
                // Iterating under the list's own monitor keeps out any code that also locks this
                // list while it changes it.
                synchronized (list) {
                    for (Object c : (List<?>) list) {
                        sb.append("  ").append(c.getClass().getName()).append('\n');
                    }
                }
            }
            return sb.toString();
        }

        private void appendViews(StringBuilder sb, View v, int depth) {
            // A view that is not VISIBLE is skipped along with its whole subtree, so the children
            // of a hidden group never print.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // Only ids above 0x7f000000, the package id Android gives the app's own resources, are
            // named; framework ids and generated ids are left out.
            if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
                for (int i = 0; i < depth; i++) {
                    sb.append("  ");
                }
                // Two spaces per depth level; the line shows the resource entry name and the
                // view's simple class name.
                sb.append(v.getResources().getResourceEntryName(v.getId())).append(" : ")
                        .append(v.getClass().getSimpleName()).append('\n');
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    appendViews(sb, g.getChildAt(i), depth + 1);
                }
            }
        }
    }

    /**
     * A camera used before: its first-start help pages and location question are behind it (the
     * next launch in this test goes straight to the camera).
     */
    public static void pastFirstStart() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes through SharedPreferenceUtil on the same application object that launch uses;
        // call it before launch.
        SharedPreferenceUtil.setInitialHelpShown(app, true);
        SharedPreferenceUtil.saveInitialTagLocation(app, 1);
    }

    public static Started launch(String action, String extras) throws Exception {
        return launch(action, extras, null);
    }

    /**
     * A category (such as android.intent.category.VOICE for the assistant) narrows the manifest's
     * choice. An activity that only relays the intent (GoogleAssistantActivity) is followed to the
     * activity it starts, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static Started launch(String action, String extras, String category) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions up front, so checkSelfPermission reports them as granted and no
        // request is needed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        String model = System.getProperty("start.model");
        // An absent or empty start.model leaves the property as Robolectric has it.
        if (model != null && !model.isEmpty()) {
            // The phone's model kind (plain, swivel, dual_display) is a device property.
            ShadowSystemProperties.override(ConfigurationUtilBase.PROP_MODEL_KIND, model);
        }
        addCameras(app);
        // Bindings are registered before any activity starts, so its bindService calls receive
        // these in-process binders.
        bindLocalServices(app);
        // The phone's storage: mounted, with 32 GB of 4 KB blocks free everywhere.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are total, free and available blocks: 8,388,608 free blocks of 4 KB make
        // 32 GB free out of 64 GB.
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        // Robolectric made the application before the test could add the cameras; the process
        // start runs again so that it finds them, as it does on a phone.
        app.onCreate();

        Intent intent = new Intent(action);
        // ACTION_MAIN pairs with CATEGORY_LAUNCHER, as a launcher icon does; any other action gets
        // CATEGORY_DEFAULT, which an implicit activity start always carries.
        intent.addCategory(Intent.ACTION_MAIN.equals(action) ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (category != null && !category.isEmpty()) {
            intent.addCategory(category);
        }
        // Limits the manifest lookup in resolve to this app's activities.
        intent.setPackage(app.getPackageName());
        putExtras(intent, extras);
        Class<? extends Activity> cls = resolve(app, intent);
        intent.setClassName(app.getPackageName(), cls.getName());

        // The camera state and the screen-size calculator are process-wide: a start earlier in this
        // test JVM (on another screen) must not count as this one's preview or lend it its sizes.
        ST.get().initCamSt();
        com.lge.camera.util.gui.RC.unbind();
        Started s = new Started();
        s.intent = intent;
        s.extras = extras;
        // setup drives the new activity through create, start, post-create, resume and becoming
        // visible.
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        s.activity = s.controller.get();
        // The first intent the activity started, if any; together with the finishing check below
        // it marks an activity that only relays.
        Intent next = shadowOf(s.activity).getNextStartedActivity();
        // Only a finishing activity whose started intent names a component in this package is
        // followed; an implicit intent or one for another app is left alone.
        if (s.activity.isFinishing() && next != null && next.getComponent() != null
                && app.getPackageName().equals(next.getComponent().getPackageName())) {
            System.out.println("== " + cls.getSimpleName() + " started " + next.getComponent().getClassName());
            s.intent = next;
            // The relayed activity is set up the same way and replaces the first one in Started.
            s.controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
            s.activity = s.controller.get();
        }
        long start = System.currentTimeMillis();
        // The loop runs at least once, so even a finishing activity gets one 20 ms settle and one
        // preview check before launch returns.
        do {
            settle(20);
            s.previewRunning = ST.get().isValid(StateDirector.VAL.PREV);
            // A finishing activity stops the wait at once rather than using up the timeout.
            if (s.previewRunning || s.activity.isFinishing()) {
                break;
            }
        } while (System.currentTimeMillis() - start < PREVIEW_TIMEOUT_MS);
        s.waitedMs = System.currentTimeMillis() - start;
        return s;
    }

    /**
     * Lets ms pass on the main thread's clock and the wall clock together, so that the app's
     * delayed UI work runs as it would on a phone while its own threads work.
     */
    public static void settle(long ms) throws InterruptedException {
        // idleFor moves the paused main looper's clock forward and runs the tasks that fall due;
        // the sleep then gives background threads the same span of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    /**
     * The app's own bound services run in its process: a bind gets the service's local binder,
     * as on a phone. Other apps' services (their stand-ins) answer the binds that name their
     * package, as the system hands them over.
     */
    static void bindLocalServices(Application app) {
        bindService(app, new Intent(app, MediaSaveService.class), MediaSaveService.class);
        bindService(app, new Intent(app, SolutionClientService.class), SolutionClientService.class);
        bindService(app, new Intent().setClassName("com.lge.ellievision", EllieVisionService.class.getName()),
                EllieVisionService.class);
        // This intent names only an action and a package, so bindService below takes the package
        // from getPackage.
        bindService(app, new Intent("com.lge.camerasolution.service.BIND_SERVICE").setPackage("com.lge.camerasolution"),
                CameraSolutionService.class);
    }

    private static void bindService(Application app, Intent intent, Class<? extends Service> cls) {
        // setupService creates the service and runs its onCreate once; the single binder from
        // onBind then answers every matching bind.
        Service service = Robolectric.setupService(cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage(),
                        cls.getName()), service.onBind(intent));
    }

    /** The activity that the manifest declares for the intent; CameraActivity when none. */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> resolve(Application app, Intent intent) throws ClassNotFoundException {
        // Matches the intent against the manifest's intent filters; the package and categories set
        // in launch narrow the list.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found == null || found.isEmpty()) {
            return CameraActivity.class;
        }
        // The first match wins when several activities qualify; Class.forName needs the declared
        // class to be on the test classpath.
        return (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
    }

    static void putExtras(Intent intent, String extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Example: "front=true,count=3,name=x" gives boolean true, int 3 and string x.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // A pair with no '=', or with nothing before it, is skipped, for example "flag" or
            // "=1".
            if (eq <= 0) {
                continue;
            }
            // Splits at the first '=', so "a=b=c" gives key a and value b=c; a value can never
            // hold a comma.
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("[a-z]+://.*")) {
                intent.putExtra(key, android.net.Uri.parse(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /**
     * The phone's cameras that res/xml/camera_configuration.xml lists (item "cameras",
     * id:facing:lens), in camera2's list and in the legacy android.hardware.Camera list.
     */
    static void addCameras(Application app) {
        android.hardware.camera2.CameraManager system = app.getSystemService(android.hardware.camera2.CameraManager.class);
        ShadowCameraManager shadow = Shadow.extract(system);
        try {
            // Returns when cameras are already registered, so a second launch in the same test
            // does not add them twice.
            if (system.getCameraIdList().length > 0) {
                return;
            }
        } catch (android.hardware.camera2.CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        // The configuration must be loaded before the cameras entry can be read.
        ConfigurationUtil.setConfiguration(app);
        for (String camera : ConfigurationUtil.getStringArray(ConfigurationUtil.getString("cameras", ""))) {
            // Each entry is id:facing:lens; for example 0:rear:main gives id 0, a back lens at
            // orientation 90, focal length 4.0 and the high-speed profile. An entry with fewer
            // than three fields throws ArrayIndexOutOfBoundsException.
            String[] f = camera.split(":");
            int id = Integer.parseInt(f[0]);
            // Any facing other than rear, not only front, registers a front camera.
            boolean rear = "rear".equals(f[1]);
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = rear ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            info.orientation = rear ? 90 : 270;
            shadow.addCamera(f[0], characteristics(rear ? CameraMetadata.LENS_FACING_BACK : CameraMetadata.LENS_FACING_FRONT,
                    info.orientation, f[2]));
            ShadowCamera.addCameraInfo(id, info);
            if (rear && "main".equals(f[2])) {
                // The phone's media profiles: a main rear lens records high-speed 1080p at 240 fps.
                ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH_SPEED_1080P,
                        ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH_SPEED_1080P, 2, 2, 42000000, 240, 1920, 1080, 3, 96000, 48000, 2));
            }
        }
    }

    /**
     * What the app reads of a camera (CameraInfomation, CameraDeviceUtils, the manual modes):
     * a 4000x3000 sensor with JPEG, YUV and preview sizes up to 4000x3000 and 3840x2160 video,
     * a lens that focuses from 10 cm (10 diopters) to infinity;
     * the wide lens has the shorter focal length, the macro and mono lenses their vendor tags.
     */
    private static CameraCharacteristics characteristics(int facing, int orientation, String lens) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics s = Shadow.extract(c);
        s.set(CameraCharacteristics.LENS_FACING, facing);
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        s.set(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE, new SizeF(6.4f, 4.8f));
        s.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, new Range<>(100000L, 1000000000L));
        s.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, new Range<>(50, 3200));
        // Wide lenses get focal length 2.0 and every other lens 4.0, which is what makes the wide
        // lens the shorter one.
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, new float[]{"wide".equals(lens) ? 2.0f : 4.0f});
        // Vendor keys flag the macro and mono lenses with 1 and every other lens with 0.
        s.set(ParamConstants.KEY_MACRO_MODE, "macro".equals(lens) ? 1 : 0);
        s.set(ParamConstants.KEY_MONO_CAMERA, "mono".equals(lens) ? 1 : 0);
        s.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[]{1.8f});
        s.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        s.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        s.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraMetadata.LENS_FACING_BACK);
        s.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{0, 1, 3, 4});
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES, new int[]{0, 1, 2, 3});
        s.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[]{0, 1, 2, 3, 5, 6});
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        s.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AE, 1);
        // A step of 1/6 over -12..12 gives exposure compensation from -2 to +2 EV in sixth-stop
        // steps.
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        s.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<>(-12, 12));
        s.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30), new Range<>(30, 30)});
        s.set(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE, true);
        s.set(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE, true);
        s.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
        s.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8.0f);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        // Eight sizes, each added in three formats, give 24 stream outputs; the largest is the
        // full 4000x3000 active array.
        Size[] sizes = {new Size(4000, 3000), new Size(4000, 2250), new Size(3840, 2160), new Size(2560, 1440),
                new Size(1920, 1080), new Size(1440, 1080), new Size(1280, 720), new Size(640, 480)};
        // The builder takes the HAL's formats: 0x21 BLOB (JPEG), 0x22 implementation-defined
        // (PRIVATE, the preview), 0x23 YCbCr_420_888.
        for (Size size : sizes) {
            map.addOutputSize(0x21, size);
            map.addOutputSize(0x22, size);
            map.addOutputSize(0x23, size);
        }
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        return c;
    }

    /**
     * Walks from the target's class up through its superclasses and reads the first field with
     * that name, so a subclass field hides a same-named one above it. A null target, or a field
     * found nowhere, gives null.
     */
    public static Object field(Object target, String name) {
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}

package com.vellerex.persion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;
import com.jallenia.startover_lib.repository.bean.AdParamsBean;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Must equal the name MainActivity gives its handler, because DartExecutor.call throws
     * IllegalStateException when no handler is registered for the channel.
     */
    private static final String CHANNEL = "ts_flutter_plugin";

    private static Intent view(String uri, String type) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), type);
    }

    private static DartExecutor dart(MainActivity activity) {
        return activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * idleFor moves the paused main looper's clock by the span and runs each task that falls due
     * within it, so a post delayed by exactly that span runs, and one delayed longer does not.
     */
    private static void passMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchAnswersAppFactsOnChannel() {
        DartExecutor dart = dart(Robolectric.setupActivity(MainActivity.class));
        assertEquals("com.cststaxinquiry.assistant.cert.pem", dart.call(CHANNEL, "getAccessPem", null).value);
        assertEquals("assistant", dart.call(CHANNEL, "getProductFlavor", null).value);
        assertEquals("001", dart.call(CHANNEL, "getChannel", null).value);
        // Reply.notImplemented is set only when the handler calls notImplemented(), so this
        // expects getVersion to be answered that way rather than with a value.
        assertTrue(dart.call(CHANNEL, "getVersion", null).notImplemented);
    }

    @Test
    public void dxfViewAtColdStartImportsOnceDartListens() {
        String uri = "content://files/drawing.dxf";
        Intent intent = view(uri, "image/vnd.dxf");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        // sentToDart hands back the stored list itself through computeIfAbsent, so taking it
        // before anything is sent still lets later asserts see each call added.
        List<MethodCall> sent = dart(activity).sentToDart(CHANNEL);
        // Dart is not listening yet, so any invoke made during this second is answered
        // notImplemented and is not recorded.
        passMillis(1000);
        dart(activity).listen(CHANNEL);
        passMillis(999);
        assertTrue(sent.isEmpty());
        // Expects delivery exactly 2000 ms after create: nothing at 1999 ms and one call at 2000
        // ms.
        passMillis(1);
        assertEquals(1, sent.size());
        assertEquals("onFileImport", sent.get(0).method);
        assertEquals(uri, sent.get(0).arguments);
    }

    @Test
    public void newIntentImportsAcadButOnlyLogsOtherTypes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<MethodCall> sent = dart(controller.get()).sentToDart(CHANNEL);
        dart(controller.get()).listen(CHANNEL);
        // A PNG view intent is expected to send nothing toward Dart, even after a full second with
        // Dart already listening.
        controller.newIntent(view("content://files/photo.png", "image/png"));
        passMillis(1000);
        assertTrue(sent.isEmpty());
        controller.newIntent(view("file:///sdcard/plan.dwg", "application/acad"));
        // Dart was listening before this intent arrived, so the import is expected exactly 1000 ms
        // later and not before.
        passMillis(999);
        assertTrue(sent.isEmpty());
        passMillis(1);
        assertEquals(1, sent.size());
        assertEquals("file:///sdcard/plan.dwg", sent.get(0).arguments);
    }

    @Test
    public void filePathComesFromProviderDataColumn() {
        Robolectric.setupContentProvider(PathProvider.class, "files");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("/sdcard/drawing.dxf", activity.getFilePathFromUri(activity, "content://files/1"));
        assertEquals("", activity.getFilePathFromUri(activity, "content://nobody/1"));
    }

    @Test
    public void videoDurationFrameAndPng() throws Exception {
        Bitmap frame = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        DataSource video = DataSource.toDataSource("/sdcard/clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "90500");
        ShadowMediaMetadataRetriever.addFrame(video, 1000, frame);
        DataSource broken = DataSource.toDataSource("/sdcard/broken.mp4");
        // The unparsable "n/a" duration and the registered exception make clip.mp4 and broken.mp4
        // differ in outcome: 0 duration and a null frame are expected for broken.mp4.
        ShadowMediaMetadataRetriever.addMetadata(broken, MediaMetadataRetriever.METADATA_KEY_DURATION, "n/a");
        ShadowMediaMetadataRetriever.addException(broken, new IllegalArgumentException("rejected"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(90500, activity.getVideoDuration("/sdcard/clip.mp4"));
        assertEquals(0, activity.getVideoDuration("/sdcard/broken.mp4"));
        assertNull(activity.getVideoFrame("/sdcard/broken.mp4"));
        byte[] png = activity.bitmapToPng(activity.getVideoFrame("/sdcard/clip.mp4"));
        // The first four bytes of every PNG file are 0x89 followed by the letters P, N and G.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        // Decoding the bytes again and getting 8 by 6 shows that the frame's size survives the
        // round trip.
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(8, decoded.getWidth());
        assertEquals(6, decoded.getHeight());
    }

    @Test
    public void enabledLauncherAliasFollowsRuntimeSetting() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        PackageManager packageManager = activity.getPackageManager();
        ComponentName first = new ComponentName(activity, "com.vellerex.persion.MainActivityDefault");
        ComponentName second = new ComponentName(activity, "com.vellerex.persion.MainActivityAlternate");
        // With no runtime setting changed, the manifest's default states apply, and the Default
        // alias is expected to be the one found.
        assertEquals(first.getClassName(), activity.findEnabledMainActivity(activity).name);

        packageManager.setComponentEnabledSetting(first, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        packageManager.setComponentEnabledSetting(second, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        assertEquals(second.getClassName(), activity.findEnabledMainActivity(activity).name);

        packageManager.setComponentEnabledSetting(second, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // With both aliases disabled, findEnabledMainActivity is expected to return null instead
        // of falling back to either one.
        assertNull(activity.findEnabledMainActivity(activity));
    }

    @Test
    public void adSettingsMapIntoBeanLeavingMissingKeysNull() {
        // Gson matches JSON keys to fields by name. Keys absent from the text leave their boxed
        // fields null, which the last two asserts check.
        AdParamsBean bean = new Gson().fromJson(
                "{\"aggregationPlatform\":1,\"pangleAppId\":\"p-1\",\"hotSplashTime\":30000}", AdParamsBean.class);
        assertEquals(Integer.valueOf(1), bean.getAggregationPlatform());
        assertEquals("p-1", bean.getPangleAppId());
        assertEquals(Long.valueOf(30000), bean.getHotSplashTime());
        assertNull(bean.getAdSplashId());
        assertNull(bean.getPreloadTime());
    }

    /** Serves one row whose DATA column holds a file path. */
    public static class PathProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded so that queries reach it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every argument is ignored, so any URI under the authority gets this same single
            // "_data" row.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {"/sdcard/drawing.dxf"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not used by the tests; they answer null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

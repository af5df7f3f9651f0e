/*
 * Hosts a Flutter UI and links it to Android through one method channel. Dart can ask over the
 * channel for three fixed values, and any other method name is answered as not implemented. When
 * the activity is opened or reopened with a view intent for a file whose type ends in dxf or is
 * application/acad, the file's Uri is pushed to Dart as an "onFileImport" call, sent again every
 * second until Dart has a handler. Further helpers read package metadata to find which alias
 * pointing at MainActivity is enabled, turn content Uris into file paths, read a video's duration
 * or early frame, and encode a bitmap as PNG.
 */
package com.vellerex.persion;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/** @noinspection unused*/
public final class MainActivity extends FlutterFragmentActivity {
    /**
     * Stays null until configureFlutterEngine runs; sendFileImport reads it on each attempt, so
     * while it is null a pending import is not sent.
     */
    @Nullable
    public MethodChannel methodChannel;
    /**
     * Must match the channel name used on the Dart side, or calls in either direction find no
     * handler.
     */
    @NonNull
    public final String channelName = "ts_flutter_plugin";

    /**
     * Answers Dart's calls with constant replies. The switch on hashCode with an equals check in
     * each case dispatches a string switch; a different name with the same hash still fails equals
     * and falls through to notImplemented. For example "getChannel" replies with whatever
     * getChannelCode returns, which is "001".
     */
    public static final void onMethodCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");
        String method = call.method;
        if (method != null) {
            switch (method.hashCode()) {
                case -2124658082:
                    if (method.equals("getAccessPem")) {
                        result.success("com.cststaxinquiry.assistant.cert.pem");
                        return;
                    }
                    break;
                case -454500169:
                    if (method.equals("getProductFlavor")) {
                        result.success("assistant");
                        return;
                    }
                    break;
                case 1775810765:
                    if (method.equals("getChannel")) {
                        result.success(activity.getChannelCode(activity));
                        return;
                    }
                    break;
            }
        }

        // Reached for a null method name and for every name not matched above, so Dart gets a
        // not-implemented reply rather than no reply.
        result.notImplemented();
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        // Replaces any earlier channel, and every incoming call on the new one is routed to
        // onMethodCall with this activity.
        this.methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), this.channelName);
        this.methodChannel.setMethodCallHandler((call, result) -> onMethodCall(this, call, result));
    }

    @NonNull
    public final byte[] bitmapToPng(@NonNull Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held
        // in memory before the bytes are returned.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(bytes, "outputStream.toByteArray()");
        return bytes;
    }

    /**
     * Scans every activity entry whose targetActivity ends with ".MainActivity" (case-sensitive),
     * meaning the aliases that point at this activity, and returns the last one in list order that
     * isActivityEnabled reports as enabled. Returns null when none qualifies or when the package
     * info cannot be read.
     */
    @Nullable
    public final ActivityInfo findEnabledMainActivity(@NonNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        try {
            PackageInfo info = this.getAppPackageInfo(context);
            ActivityInfo[] activities = info.activities;
            Intrinsics.checkNotNullExpressionValue(activities, "info.activities");
            ActivityInfo enabledActivity = null;
            int count = activities.length;

            // The loop does not stop at a match, so with two enabled aliases the later one wins.
            for (int index = 0; index < count; ++index) {
                ActivityInfo activityInfo = activities[index];
                String targetActivity = activityInfo.targetActivity;
                // Ordinary activity entries have no targetActivity and are skipped here.
                if (targetActivity != null) {
                    Intrinsics.checkNotNullExpressionValue(targetActivity, "activityInfo.targetActivity");
                    if (StringsKt.endsWith(targetActivity, ".MainActivity", false)) {
                        Intrinsics.checkNotNullExpressionValue(packageManager, "packageManager");
                        String name = activityInfo.name;
                        Intrinsics.checkNotNullExpressionValue(name, "activityInfo.name");
                        if (this.isActivityEnabled(context, packageManager, packageName, name)) {
                            enabledActivity = activityInfo;
                        }
                    }
                }
            }

            return enabledActivity;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Queries the content Uri and reads the DATA column of the first row as a path. A null cursor
     * gives an empty string; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    @NonNull
    public final String getFilePathFromUri(@NonNull Context context, @NonNull String uriString) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse(uriString);
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return "";
        } else {
            String filePath;
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                filePath = cursor.getString(columnIndex);
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                cursor.close();
            }
            Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
            return filePath;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handles the intent that launched the activity; onNewIntent covers intents delivered to
        // an instance that already exists.
        Intent intent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        this.handleIntent(intent);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // handleIntent works only from the passed intent, not from getIntent, which still holds
        // the launching one.
        super.onNewIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Returns the duration in milliseconds, or 0 when the metadata has no duration or when any
     * exception is thrown, such as a path that cannot be opened or a value Long.parseLong rejects.
     * The retriever is released in every case.
     */
    public final long getVideoDuration(String filePath) throws IOException {
        long duration = 0L;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                // The duration is in milliseconds. For example, "90500" becomes 90500 ms, about a
                // minute and a half.
                duration = Long.parseLong(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            retriever.release();
        }

        return duration;
    }

    @Nullable
    public final Bitmap getVideoFrame(@Nullable String filePath) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath);
            // frame nearest to 1 ms, using the closest sync frame
            bitmap = retriever.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            retriever.release();
        }

        return bitmap;
    }

    /**
     * Logs the intent's data, action and type, then schedules a file import only for ACTION_VIEW
     * intents with a data Uri whose type ends in "dxf" or equals "application/acad". The check is
     * case-sensitive: "image/vnd.dxf" passes, while "image/vnd.DXF" does not.
     */
    public final void handleIntent(@NonNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Uri data = intent.getData();
        String action = intent.getAction();
        String type = intent.getType();
        String message = "xs, data = " + data + ", action = " + action + ", type = " + type;
        // print adds no line break, so successive messages run together in standard output.
        System.out.print(message);
        if (action != null
                && Intent.ACTION_VIEW.equals(action)
                && type != null
                && (StringsKt.endsWith(type, "dxf", false)
                || "application/acad".equals(type))
                && data != null) {
            // The one-second delay gives the Dart side time to create the channel and its handler;
            // sendFileImport sends again until Dart takes the call. If the channel is still null
            // when this runs, the import is dropped without notice.
            new Handler().postDelayed(() -> sendFileImport(this, data), 1000L);
        }
    }

    /**
     * Decides from the package manager's runtime setting first: an explicit enabled or disabled
     * state answers at once. Otherwise the activity's manifest entry with the same name decides,
     * and no matching entry gives false. The context is used only to fetch package info.
     */
    public final boolean isActivityEnabled(Context context, PackageManager packageManager, String packageName, String activityName) {
        Intrinsics.checkNotNull(packageName);

        int enabledSetting = packageManager.getComponentEnabledSetting(new ComponentName(packageName, activityName));
        switch (enabledSetting) {
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return true;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                return false;
        }

        // default or other states: use the manifest's enabled flag
        try {
            PackageInfo packageInfo = this.getAppPackageInfo(context);
            ArrayList<ComponentInfo> componentInfoList = new ArrayList<>();
            ActivityInfo[] activities = packageInfo.activities;
            if (activities != null) {
                Intrinsics.checkNotNullExpressionValue(activities, "packageInfo.activities");
                CollectionsKt.addAll(componentInfoList, activities);
            }

            for (ComponentInfo componentInfo : componentInfoList) {
                if (Intrinsics.areEqual(componentInfo.name, activityName)) {
                    // ComponentInfo.isEnabled is true only when both the activity and its
                    // application are enabled in the manifest.
                    return componentInfo.isEnabled();
                }
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // an unknown package counts as not enabled
        }

        return false;
    }

    /**
     * Fetches this app's PackageInfo with its activities, disabled ones included, so disabled
     * aliases still appear in the lists searched by findEnabledMainActivity and isActivityEnabled.
     * From API 33 the flags are passed through PackageInfoFlags; older versions take them as an
     * int. Throws NameNotFoundException when the package is not found.
     */
    @NonNull
    public final PackageInfo getAppPackageInfo(@NonNull Context context) throws PackageManager.NameNotFoundException {
        Intrinsics.checkNotNullParameter(context, "context");
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(
                    PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS));
            Intrinsics.checkNotNullExpressionValue(packageInfo, "{\n            packageMan\u2026nent.toLong()))\n        }");
        } else {
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES | PackageManager.MATCH_DISABLED_COMPONENTS);
            Intrinsics.checkNotNullExpressionValue(packageInfo, "{\n            @Suppress(\u2026t\n            )\n        }");
        }

        return packageInfo;
    }

    /**
     * Sends the Uri to Dart as "onFileImport"; when methodChannel is null nothing is sent and
     * nothing is scheduled.
     */
    public static final void sendFileImport(MainActivity activity, Uri data) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MethodChannel channel = activity.methodChannel;
        if (channel != null) {
            // The Uri string is sent as-is. Dart must resolve it, for example through
            // getFilePathFromUri. While Dart has no handler yet, the call comes back not
            // implemented and is sent again one second later.
            channel.invokeMethod("onFileImport", data.toString(), new MethodChannel.Result() {
                // Success and error replies end the attempt; only a not-implemented reply leads to
                // another try.
                @Override
                public void success(@Nullable Object result) {
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                    // There is no retry limit; each retry reads methodChannel again, so setting it
                    // to null with setMethodChannel stops the loop.
                    new Handler().postDelayed(() -> sendFileImport(activity, data), 1000L);
                }
            });
        }

    }

    /**
     * Returns the fixed code "001" whatever context is passed; the reply to getChannel comes from
     * here.
     */
    public final String getChannelCode(Context context) {
        return "001";
    }

    @Nullable
    public final MethodChannel getMethodChannel() {
        return this.methodChannel;
    }

    /**
     * Swaps the channel used by later sendFileImport attempts; this setter attaches no call
     * handler to the new channel.
     */
    public final void setMethodChannel(@Nullable MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

}

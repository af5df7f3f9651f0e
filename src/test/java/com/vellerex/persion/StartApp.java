package com.vellerex.persion;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as the Android host: {@code mvn -B test -Dtest=StartApp}, with
 * optional {@code -Duri=... -Dtype=...} to open a file and {@code -Dcall=getChannel,...} for calls
 * that Dart sends on the app's channel.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("uri");
        if (uri != null) {
            // Without -Dtype the type is null, so the intent carries only the URI.
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), System.getProperty("type"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Listen before idling; calls toward Dart before this get notImplemented and are not
        // recorded.
        dart.listen(activity.channelName);
        // One second is the delay the tests show for an import to reach a listening Dart side.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println();
        for (String method : System.getProperty("call", "").split(",")) {
            // Skips the single empty entry that splitting an unset -Dcall gives.
            if (!method.isEmpty()) {
                DartExecutor.Reply reply = dart.call(activity.channelName, method, null);
                System.out.println("Dart called " + method + ": " + (reply.notImplemented ? "notImplemented" : reply.value));
            }
        }
        for (MethodCall call : dart.sentToDart(activity.channelName)) {
            System.out.println("Dart received " + call.method + ": " + call.arguments);
        }
    }
}

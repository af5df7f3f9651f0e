// Stand-in for Flutter's DartExecutor and the Dart side behind it (not in this repo): it holds the
// Android handler of each method channel by name, lets a caller playing Dart send calls to them,
// and records what Android invokes toward Dart once Dart has set its own handler.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();
    private final Set<String> dartHandlers = new HashSet<>();

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Plays Dart setting its handler on the channel; calls toward Dart before that are not taken. */
    public void listen(String channel) {
        dartHandlers.add(channel);
    }

    public void receive(String channel, MethodCall call, MethodChannel.Result callback) {
        if (!dartHandlers.contains(channel)) {
            callback.notImplemented();
            return;
        }
        toDart.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
        // Replies at once with null; Flutter replies asynchronously with Dart's result.
        callback.success(null);
    }

    /** The calls that Android invoked toward Dart on the channel, in order. */
    public List<MethodCall> sentToDart(String channel) {
        return toDart.computeIfAbsent(channel, name -> new ArrayList<>());
    }

    /** Sends a call as Dart would and returns Android's answer. */
    public Reply call(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on channel " + channel);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Android's answer to one call. */
    public static final class Reply implements MethodChannel.Result {
        public Object value;
        public boolean notImplemented;
        public String error;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}

// Stand-in for Flutter's DartExecutor and the Dart side behind it (not in this repo): it holds the
// Android handler of each method channel by name, lets a caller playing Dart send calls to them,
// and records what Android invokes toward Dart.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> toDart = new HashMap<>();

    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void receive(String channel, MethodCall call) {
        toDart.computeIfAbsent(channel, name -> new ArrayList<>()).add(call);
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

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}

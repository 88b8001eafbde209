/*
 * Records every call made on an IRTCConferenceEventUIListener through a dynamic proxy, so tests
 * can check which callbacks fired, in what order and with which arguments.
 */
package us.zoom.internal;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.internal.RTCConferenceEventUI.IRTCConferenceEventUIListener;

/**
 * A listener that records each callback as "name[args]" (or "name" without arguments).
 */
public final class Recorder {
    /**
     * Call texts and their raw argument arrays are added together, so the same index refers to the
     * same callback in both lists.
     */
    public final List<String> calls = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();
    public final IRTCConferenceEventUIListener listener = (IRTCConferenceEventUIListener) Proxy.newProxyInstance(
            Recorder.class.getClassLoader(), new Class<?>[] {IRTCConferenceEventUIListener.class},
            (proxy, method, arguments) -> {
                switch (method.getName()) {
                    case "equals":
                        return proxy == arguments[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "Recorder";
                    default:
                        // Arguments are null for a callback without parameters, which leaves only
                        // the name, for example "onConferenceJoinNotification".
                        calls.add(method.getName() + (arguments == null ? "" : Arrays.deepToString(arguments)));
                        args.add(arguments);
                        return null;
                }
            });

    /**
     * Gives null when nothing has been recorded yet.
     */
    public String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}

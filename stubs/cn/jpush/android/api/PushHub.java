package cn.jpush.android.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push service's delivery (the service is not served): the backend replacement
 * hands each push for an alias to push(); the app's JPushInterface stand-in subscribes the alias
 * it sets and receives the pushes for it. A push for an alias no app has set, or whose app has
 * push stopped, waits (as offline messages do) until that alias is set or push resumes.
 */
public class PushHub {
    /** Where the pushes for one alias go. */
    public interface Receiver {
        /** Called on the pushing thread; the receiver moves to its own thread. */
        void deliver(String message, String extrasJson);
    }

    private static final Map<String, Receiver> receivers = new HashMap<String, Receiver>();
    private static final Map<String, List<String[]>> waiting = new HashMap<String, List<String[]>>();
    private static final Map<String, Boolean> paused = new HashMap<String, Boolean>();

    /** Sends a push to the app that set alias: message is the text, extrasJson the extras. */
    public static void push(String alias, String message, String extrasJson) {
        Receiver r;
        synchronized (PushHub.class) {
            r = receivers.get(alias);
            if (r == null || Boolean.TRUE.equals(paused.get(alias))) {
                List<String[]> list = waiting.get(alias);
                if (list == null) {
                    list = new ArrayList<String[]>();
                    waiting.put(alias, list);
                }
                list.add(new String[] {message, extrasJson});
                return;
            }
        }
        r.deliver(message, extrasJson);
    }

    /** The app sets alias: pushes for it go to r from now on, the waiting ones first. */
    static void subscribe(String alias, Receiver r, boolean stopped) {
        synchronized (PushHub.class) {
            receivers.put(alias, r);
            paused.put(alias, stopped);
        }
        if (!stopped) {
            flush(alias);
        }
    }

    static synchronized void unsubscribe(String alias) {
        receivers.remove(alias);
        paused.remove(alias);
    }

    /** Push stopped or resumed for the app that set alias. */
    static void setStopped(String alias, boolean stopped) {
        synchronized (PushHub.class) {
            if (!receivers.containsKey(alias)) {
                return;
            }
            paused.put(alias, stopped);
        }
        if (!stopped) {
            flush(alias);
        }
    }

    private static void flush(String alias) {
        List<String[]> list;
        Receiver r;
        synchronized (PushHub.class) {
            list = waiting.remove(alias);
            r = receivers.get(alias);
        }
        if (list != null && r != null) {
            for (String[] m : list) {
                r.deliver(m[0], m[1]);
            }
        }
    }

    /** Forgets every waiting push and subscription: a fresh push service (a new backend run). */
    public static synchronized void reset() {
        receivers.clear();
        waiting.clear();
        paused.clear();
    }
}

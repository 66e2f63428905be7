/*
 * Drives the game the way a user would, for the tests in this package. It builds and sets up
 * AppActivity, advances time for the main looper and for real timer threads together, and supplies
 * the memory figures the device reports. It also finds the engine's frame and the banner in it,
 * and reads results back from Robolectric's log and from the list of recorded native calls. Tests
 * combine these helpers: launch, then act, then settle, then read the log or the calls.
 */
package cn.fenvotor.toolkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Runs the game as its users do: Android launches AppActivity, time passes, the log is read. */
public final class Game {
    /** Native callbacks, recorded by the shadows of the toolkit's native methods. */
    public static final List<String> calls = new ArrayList<>();

    private Game() {
    }

    /** Launches the app and lets the given time pass, so that the toolkit's timers fire. */
    public static ActivityController<AppActivity> launch(long millis) {
        // setup() takes the activity through create, start and resume, so every toolkit init in
        // onCreate has run when this returns.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle(millis);
        return controller;
    }

    /**
     * Lets the given time pass for the toolkit's timers (real threads), running the main looper
     * meanwhile. The clock of this package is Robolectric's, so the steps are counted.
     */
    public static void settle(long millis) {
        // Each 20 ms step advances the looper clock 20 ms and also sleeps 20 ms of real time, so
        // posted tasks and thread timers move forward together. A duration that is not a multiple
        // of 20 rounds up: 30 ms gives two steps, 40 ms.
        for (long step = 0; step < millis; step += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
        // A final idle runs the tasks that are due now. With zero millis, this is the only thing
        // settle does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    /** Gives the device the memory that DeviceLibrary.init reads, in bytes. */
    public static void deviceMemory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        // The memory is set on the application's ActivityManager shadow. It must be set before the
        // launch, or before a fresh DeviceLibrary.init call, to be read.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
    }

    /** The engine's frame, that the start hands to the ads. */
    public static FrameLayout frame(AppActivity activity) {
        // The first child of the content view is the frame that the start hands to the ads.
        return (FrameLayout) activity.<FrameLayout>findViewById(android.R.id.content).getChildAt(0);
    }

    /** The banner in the frame, or null. */
    public static AdView banner(AppActivity activity) {
        FrameLayout frame = frame(activity);
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Returns the first AdView child of the frame, if there is one.
            if (frame.getChildAt(i) instanceof AdView) return (AdView) frame.getChildAt(i);
        }
        return null;
    }

    public static void record(String call) {
        // Calls can come in from the toolkit's timer threads, so adding and counting both lock the
        // list.
        synchronized (calls) {
            calls.add(call);
        }
    }

    public static int count(String call) {
        synchronized (calls) {
            int n = 0;
            // Counts exact matches only, so recorded calls that carry arguments need the whole
            // string.
            for (String c : calls) if (c.equals(call)) n++;
            return n;
        }
    }

    /** The messages logged under the tag, oldest first. */
    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps the entries for each tag in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** The analytics stand-in's lines that start with the given text. */
    public static List<String> analytics(String prefix) {
        List<String> lines = new ArrayList<>();
        // Keeps only the FirebaseAnalytics lines that begin with the prefix, so a longer prefix
        // narrows the match to an event with given parameters.
        for (String msg : log("FirebaseAnalytics")) if (msg.startsWith(prefix)) lines.add(msg);
        return lines;
    }
}

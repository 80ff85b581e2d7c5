/*
 * Plays the game's side of the anti-addiction SDK in Robolectric tests. The constructor clears
 * three manager singletons by reflection and starts an activity. init runs doInit and waits until
 * the server's config is applied. The listener methods store every callback as its name, a space
 * and the response JSON, which last and count read back by name. ticks advances the main looper in
 * whole timer periods, and shown lists the dialogs of one type currently added to the activity.
 * The list is synchronized, and reads that take more than one step hold its lock.
 */
package com.brivania.antiaddiction;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.brivania.antiaddiction.listener.FYAntiAddictionListener;
import com.brivania.antiaddiction.manager.FYANAddictionManager;
import com.brivania.antiaddiction.manager.FYANLimitPayManager;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import testsupport.Wait;

/** A game's side of the anti-addiction SDK: an activity, a listener that keeps each callback. */
final class AntiFixture implements FYAntiAddictionListener {

    /**
     * Entries look like "pay {...}": the word before the first space is the name that last and
     * count match.
     */
    final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    final Activity activity;

    /** Fresh managers (their timer and queue live on a looper that each test starts anew), then an activity. */
    AntiFixture() throws Exception {
        // Setting each class's static instance field to null makes the next getInstance build a
        // new manager; a class without that field makes getDeclaredField throw.
        for (Class<?> type : new Class<?>[] {FYANServerConfigManager.class, FYANAddictionManager.class, FYANLimitPayManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** doInit and wait until the server's config (switch on, its duration) is applied. */
    AntiFixture init() {
        FYAntiAddiction.getInstance().doInit(this);
        // Returns only after the switch is on and the game duration reads 3600, so tests never
        // start on the values in place before the config arrived.
        Wait.until(() -> config().isAntiAddiction() && config().getGameDuration() == 3600);
        return this;
    }

    static FYANServerConfigManager config() {
        return FYANServerConfigManager.getInstance();
    }

    /** Submits real-name info and waits for its callback. */
    void realName(String openId, String age, String birthday) {
        FYANRealNameInfo info = new FYANRealNameInfo();
        info.setOpenId(openId);
        info.setIdentityAge(age);
        info.setIdentityBirthday(birthday);
        // The size is taken before the call, so any new callback of any name ends the wait.
        int before = callbacks.size();
        FYAntiAddiction.getInstance().isRealNameWtihInfo(info);
        Wait.until(() -> callbacks.size() > before);
    }

    /** The last callback of that name, as JSON. */
    JSONObject last(String name) throws Exception {
        synchronized (callbacks) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                // Matching the name plus a space keeps "pay" from also matching a callback named,
                // say, "payX".
                if (callbacks.get(i).startsWith(name + " ")) {
                    return new JSONObject(callbacks.get(i).substring(name.length() + 1));
                }
            }
        }
        return null;
    }

    int count(String name) {
        synchronized (callbacks) {
            // Streaming a synchronized list iterates it, so the lock must be held.
            return (int) callbacks.stream().filter(c -> c.startsWith(name + " ")).count();
        }
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // Each step idles the main looper for TIMER_DELAY seconds and runs the tasks due in
            // that span; ticks(3) moves the clock by 3 × TIMER_DELAY.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FYANAddictionManager.TIMER_DELAY));
        }
    }

    /** The dialogs of a type the activity shows now. */
    <T extends Fragment> List<T> shown(Class<T> type) {
        // Idling first lets pending fragment transactions run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<T> found = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Skips fragments the manager still lists but that are not added.
            if (type.isInstance(fragment) && fragment.isAdded()) {
                found.add(type.cast(fragment));
            }
        }
        return found;
    }

    @Override
    public void fyanTimeOutCallback(FYANResponse response) {
        callbacks.add("timeout " + response.toJSON());
    }

    @Override
    public void fyanLimitPayCallback(FYANResponse response) {
        callbacks.add("pay " + response.toJSON());
    }

    @Override
    public void fyanRealNameCallback(FYANResponse response) {
        callbacks.add("realName " + response.toJSON());
    }
}

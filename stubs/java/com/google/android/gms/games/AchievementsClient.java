package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games achievements client. The table holds the game's achievements as the
 * games service would have them configured: standard ones unlock at once, incremental ones when
 * their steps reach the total; hidden ones stay hidden until revealed or unlocked. A load fails
 * without a network.
 */
public final class AchievementsClient {
    /**
     * The table is static, so every client and every player share one set of achievement states,
     * while the library keeps progress per signed-in player.
     */
    public static final Map<String, Achievement> table = new LinkedHashMap<>();
    private final Context context;

    public AchievementsClient(Context context) {
        this.context = context;
    }

    static {
        add("CgkInpCd-MoDEAIQAQ", "Winner", "Win a match", 1, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQAg", "On a Run", "Win six matches in a row", 6, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQAw", "Hat-trick", "Score three goals in a match", 1, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQBA", "Champions", "Win the championship", 1, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQBQ", "Four", "Score four goals in a match", 1, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQBg", "Five", "Score five goals in a match", 1, Achievement.STATE_HIDDEN);
        add("CgkInpCd-MoDEAIQBw", "Millions", "Earn a million", 100, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQCA", "League", "Win the league", 1, Achievement.STATE_REVEALED);
        add("CgkInpCd-MoDEAIQCQ", "Cup", "Win the cup", 1, Achievement.STATE_HIDDEN);
    }

    private static void add(String id, String name, String description, int totalSteps, int state) {
        int type = totalSteps > 1 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD;
        table.put(id, new Achievement(id, name, description, type, state, 0, totalSteps));
    }

    /**
     * forceReload is ignored here, whereas the library uses it to clear locally cached data and
     * fetch the latest data from the server.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        if (SnapshotsClient.offline(context)) {
            return Tasks.forException(new ApiException(7, "NETWORK_ERROR"));
        }
        synchronized (table) {
            return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(table.values()))));
        }
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }

    public Task<Void> unlockImmediate(String id) {
        Task<Boolean> unlocked = progress(id, Integer.MAX_VALUE, true, false);
        return unlocked.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(unlocked.getException());
    }

    public void setSteps(String id, int steps) {
        setStepsImmediate(id, steps);
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        return progress(id, steps, true, true);
    }

    public void increment(String id, int steps) {
        incrementImmediate(id, steps);
    }

    public Task<Boolean> incrementImmediate(String id, int steps) {
        return progress(id, steps, false, true);
    }

    public void reveal(String id) {
        synchronized (table) {
            Achievement a = table.get(id);
            if (a != null && a.getState() == Achievement.STATE_HIDDEN) {
                table.put(id, a.with(Achievement.STATE_REVEALED, a.getCurrentSteps()));
            }
        }
    }

    /**
     * Sets (never lowers) or adds steps, or unlocks with all steps; the answer is whether the
     * achievement is unlocked now. Unknown ids (3001) and steps on a standard achievement (3002)
     * fail.
     */
    private static Task<Boolean> progress(String id, int steps, boolean absolute, boolean stepped) {
        synchronized (table) {
            Achievement a = table.get(id);
            if (a == null) {
                return Tasks.forException(new ApiException(3001, "Unknown achievement " + id));
            }
            if (stepped && a.getType() != Achievement.TYPE_INCREMENTAL) {
                return Tasks.forException(new ApiException(3002, "Wrong achievement type " + id));
            }
            long wanted = absolute ? Math.max(a.getCurrentSteps(), steps) : (long) a.getCurrentSteps() + steps;
            int current = (int) Math.min(a.getTotalSteps(), wanted);
            int state = current >= a.getTotalSteps() ? Achievement.STATE_UNLOCKED : a.getState();
            table.put(id, a.with(state, current));
            return Tasks.forResult(state == Achievement.STATE_UNLOCKED);
        }
    }
}

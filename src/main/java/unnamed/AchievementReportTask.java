package unnamed;

import com.google.android.gms.games.achievement.Achievement;

/**
 * Reports achievement progress given in percent: 100 or more unlocks it; less sets an
 * incremental achievement's steps to that share of its total, once its entry is loaded.
 */
public final class AchievementReportTask implements Runnable {
    public final String key;
    public final int points;

    public AchievementReportTask(String key, int points) {
        this.key = key;
        this.points = points;
    }

    @Override
    public final void run() {
        String id = PlayGamesManager.mapAchievementId(key);
        if (id == null || !PlayGamesManager.canUseOnline()) {
            return;
        }
        if (points >= 100) {
            PlayGamesManager.getAchievementsClient().unlockImmediate(id).addOnCompleteListener(PlayGamesManager.signInDoneListener);
            return;
        }
        Achievement achievement = PlayGamesManager.findAchievement(id);
        if (achievement != null && achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            PlayGamesManager.getAchievementsClient().setSteps(id, points * achievement.getTotalSteps() / 100);
            PlayGamesManager.reloadAchievements(false);
        }
    }
}

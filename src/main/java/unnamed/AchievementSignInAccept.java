package unnamed;

/**
 * "Sign In" on the achievement prompt: signs in, then reports the achievement.
 */
public final class AchievementSignInAccept implements Runnable {
    public final String key;
    public final int points;

    public AchievementSignInAccept(String key, int points) {
        this.key = key;
        this.points = points;
    }

    @Override
    public final void run() {
        SignInPrompt.accepted("Yes", new AchievementReportTask(key, points));
    }
}

package unnamed;

/**
 * "Not Now" on the achievement prompt.
 */
public final class AchievementSignInReject implements Runnable {
    @Override
    public final void run() {
        SignInPrompt.rejected("Yes");
    }
}

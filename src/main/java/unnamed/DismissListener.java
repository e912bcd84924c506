package unnamed;

/**
 * "Not Now" on the prompt of a signed-out SubmitScore.
 */
public final class DismissListener implements Runnable {
    @Override
    public final void run() {
        SignInPrompt.rejected("No");
    }
}

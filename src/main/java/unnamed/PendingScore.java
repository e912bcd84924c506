package unnamed;

/**
 * "Sign In" on the prompt of a signed-out SubmitScore: signs in, then submits the score.
 */
public final class PendingScore implements Runnable {
    public final int board;
    public final long score;

    public PendingScore(int board, long score) {
        this.board = board;
        this.score = score;
    }

    @Override
    public final void run() {
        SignInPrompt.accepted("No", new ScoreSubmitTask(board, score));
    }
}

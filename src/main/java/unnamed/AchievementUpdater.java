/*
 * Pushes progress for one achievement to the Play Games achievements client, then carries it along
 * the chain of ids in PlayGamesManager.chainedAchievementIds. The id is mapped through
 * PlayGamesManager, and its loaded Achievement record picks the path. A standard achievement is
 * unlocked. An already unlocked one passes its progress to the first follower in the chain that is
 * still open. Anything else gets the steps itself. When a total is reached, the next chain entry
 * is seeded with steps derived from the same amount and revealed if hidden; each path that sends
 * progress then reloads achievements, and any exception is swallowed.
 */
package unnamed;

import com.google.android.gms.games.achievement.Achievement;

/**
 * Applies progress to a Play Games achievement and carries it along
 * PlayGamesManager.chainedAchievementIds, where each entry is followed by the achievement that
 * continues it.
 */
public final class AchievementUpdater implements Runnable {
    /**
     * When true, amount is the step count to set outright; when false, it is added to the
     * achievement's current steps.
     */
    public final boolean absolute;
    /**
     * Raw id: findAchievement is looked up with this value, while every client call uses the
     * result of mapAchievementId.
     */
    public final String achievementId;
    /**
     * Progress in the caller's units; for an achievement whose chained steps exceed one, it is
     * scaled down before it is sent.
     */
    public final int amount;

    public AchievementUpdater(String id, int steps, boolean absolute) {
        this.achievementId = id;
        this.amount = steps;
        this.absolute = absolute;
    }

    @Override
    public final void run() {
        try {
            // Nothing is sent and nothing is reloaded unless canUseOnline allows it.
            if (PlayGamesManager.canUseOnline()) {
                String mapped = PlayGamesManager.mapAchievementId(this.achievementId);
                // A null record skips the standard branch and takes the else branch, where it
                // counts as revealed.
                Achievement achievement = PlayGamesManager.findAchievement(this.achievementId);
                // A standard achievement not yet unlocked is unlocked at once, whatever amount
                // says.
                if (achievement != null && achievement.getType() == Achievement.TYPE_STANDARD) {
                    if (achievement.getState() != Achievement.STATE_UNLOCKED) {
                        // The unlock result goes to signInDoneListener. The loop below scans the
                        // whole chain and gives steps to the successor of every entry equal to
                        // mapped.
                        PlayGamesManager.getAchievementsClient().unlockImmediate(mapped).addOnCompleteListener(PlayGamesManager.signInDoneListener);
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            if (index < chain.length) {
                                // Only an entry that has a successor is handled, so a match in the
                                // last slot of the chain does nothing.
                                if (mapped.equals(chain[index]) && chain[index] != null && index + 1 < chain.length) {
                                    String nextId = chain[index + 1];
                                    if (nextId != null) {
                                        Achievement next = PlayGamesManager.findAchievement(nextId);
                                        if (next.getState() != Achievement.STATE_UNLOCKED) {
                                            PlayGamesManager.getAchievementsClient().setSteps(next.getAchievementId(), 1 / PlayGamesManager.getChainedSteps(next.getAchievementId()));
                                            // A hidden follower is revealed once it has been
                                            // given steps.
                                            if (next.getState() == Achievement.STATE_HIDDEN) {
                                                PlayGamesManager.revealAchievement(next.getAchievementId());
                                            }
                                        }
                                    }
                                }
                                index++;
                            } else {
                                // Achievements are reloaded once, after the full scan, and then
                                // run returns; an already unlocked standard achievement never
                                // reaches this reload.
                                PlayGamesManager.reloadAchievements(false);
                                return;
                            }
                        }
                    }
                } else if (mapped != null) {
                    // An achievement not loaded yet counts as not unlocked, with its steps unknown.
                    int state = achievement != null ? achievement.getState() : Achievement.STATE_REVEALED;
                    int steps = this.amount;
                    boolean isAbsolute = this.absolute;
                    if (state == Achievement.STATE_UNLOCKED) {
                        // Already unlocked: progress goes to the next achievement of its chain that is still open
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            if (index < chain.length) {
                                // Each occurrence of mapped starts a forward scan from its
                                // successor. The scan stops at the end of the array or at a null
                                // entry.
                                if (mapped.equals(chain[index]) && chain[index] != null) {
                                    int nextIndex = index + 1;
                                    if (nextIndex < chain.length) {
                                        while (true) {
                                            String[] chainIds = PlayGamesManager.chainedAchievementIds;
                                            // An index past the end reads as null and ends the
                                            // scan the same way a null entry does.
                                            String nextId = nextIndex < chainIds.length ? chainIds[nextIndex] : null;
                                            if (nextId == null) {
                                                break;
                                            }
                                            Achievement next = PlayGamesManager.findAchievement(nextId);
                                            // Unlocked followers are skipped, so progress lands on
                                            // the first follower still open.
                                            if (next.getState() != Achievement.STATE_UNLOCKED) {
                                                int nextChainedSteps = PlayGamesManager.getChainedSteps(next.getAchievementId());
                                                int nextSteps;
                                                // Example: with amount 25 and a follower whose
                                                // chained steps are 10, nextSteps is 25/10+1 = 3. A
                                                // chained-steps value of 1 or less leaves the amount
                                                // unscaled.
                                                if (nextChainedSteps > 1) {
                                                    nextSteps = (steps / nextChainedSteps) + 1;
                                                } else {
                                                    nextSteps = steps;
                                                }
                                                // When the steps reach the total, the immediate call
                                                // with booleanResultListener is used, and the achievement
                                                // after this one is seeded.
                                                if ((isAbsolute ? nextSteps : next.getCurrentSteps() + nextSteps) >= next.getTotalSteps()) {
                                                    // Taken from the loaded record, so it is the
                                                    // follower's progress from before this update.
                                                    int currentSteps = next.getCurrentSteps();
                                                    if (isAbsolute) {
                                                        PlayGamesManager.getAchievementsClient().setStepsImmediate(next.getAchievementId(), nextSteps).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                                                    } else {
                                                        PlayGamesManager.getAchievementsClient().incrementImmediate(next.getAchievementId(), nextSteps).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                                                    }
                                                    // The entry after the completed follower is seeded
                                                    // in its own units. In absolute mode, amount is
                                                    // divided by that entry's chained steps. In relative
                                                    // mode, prior progress is first turned back into raw
                                                    // units. Example: currentSteps 4, nextChainedSteps
                                                    // 10, amount 25 and following chained steps 50 give
                                                    // (40+25)/50 = 1.
                                                    int followingIndex = nextIndex + 1;
                                                    if (followingIndex < chainIds.length && chainIds[followingIndex] != null) {
                                                        Achievement following = PlayGamesManager.findAchievement(chainIds[followingIndex]);
                                                        if (following.getState() != Achievement.STATE_UNLOCKED) {
                                                            PlayGamesManager.getChainedSteps(following.getAchievementId());
                                                            if (isAbsolute) {
                                                                PlayGamesManager.getAchievementsClient().setSteps(following.getAchievementId(), steps / PlayGamesManager.getChainedSteps(following.getAchievementId()));
                                                            } else {
                                                                PlayGamesManager.getAchievementsClient().setSteps(following.getAchievementId(), ((currentSteps * nextChainedSteps) + steps) / PlayGamesManager.getChainedSteps(following.getAchievementId()));
                                                            }
                                                            if (following.getState() == Achievement.STATE_HIDDEN) {
                                                                PlayGamesManager.revealAchievement(following.getAchievementId());
                                                            }
                                                        }
                                                    }
                                                    PlayGamesManager.reloadAchievements(false);
                                                    // This break leaves only the forward scan. The outer
                                                    // loop keeps looking for further occurrences of
                                                    // mapped and may update more followers.
                                                    break;
                                                } else if (isAbsolute) {
                                                    // Below the total, the non-immediate calls are used
                                                    // and no completion listener is attached.
                                                    PlayGamesManager.getAchievementsClient().setSteps(next.getAchievementId(), nextSteps);
                                                } else {
                                                    PlayGamesManager.getAchievementsClient().increment(next.getAchievementId(), nextSteps);
                                                }
                                                PlayGamesManager.reloadAchievements(false);
                                                break;
                                            } else {
                                                nextIndex++;
                                            }
                                        }
                                    }
                                }
                                index++;
                            } else {
                                // The unlocked path always returns here after the full chain scan,
                                // so it never reaches the direct update below.
                                return;
                            }
                        }
                    }
                    // Same scaling as for followers. Example: amount 7 with chained steps 3 gives
                    // 7/3+1 = 3. With chained steps above one, the +1 means even amount 0 yields
                    // one step.
                    int chainedSteps = PlayGamesManager.getChainedSteps(mapped);
                    int stepsToApply;
                    if (chainedSteps > 1) {
                        stepsToApply = (steps / chainedSteps) + 1;
                    } else {
                        stepsToApply = steps;
                    }
                    // With no loaded record the total can't be checked, so the non-immediate
                    // branches below are used.
                    if (achievement != null && (isAbsolute ? stepsToApply : achievement.getCurrentSteps() + stepsToApply) >= achievement.getTotalSteps()) {
                        if (isAbsolute) {
                            PlayGamesManager.getAchievementsClient().setStepsImmediate(mapped, stepsToApply).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                        } else {
                            PlayGamesManager.getAchievementsClient().incrementImmediate(mapped, stepsToApply).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                        }
                        // Unlike the forward scan for unlocked achievements, only the direct
                        // successor of each occurrence of mapped is seeded here, whether or not it
                        // is already unlocked further on.
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            if (index < chain.length) {
                                if (mapped.equals(chain[index]) && chain[index] != null && index + 1 < chain.length) {
                                    String nextId = chain[index + 1];
                                    if (nextId != null) {
                                        Achievement next = PlayGamesManager.findAchievement(nextId);
                                        if (next.getState() != Achievement.STATE_UNLOCKED) {
                                            if (isAbsolute) {
                                                PlayGamesManager.getAchievementsClient().setSteps(next.getAchievementId(), steps / PlayGamesManager.getChainedSteps(next.getAchievementId()));
                                            } else {
                                                // Relative mode rebuilds raw progress. Example:
                                                // currentSteps 2 with chainedSteps 3, plus amount 5,
                                                // gives 11, which is then divided by the successor's
                                                // chained steps.
                                                PlayGamesManager.getAchievementsClient().setSteps(next.getAchievementId(), ((achievement.getCurrentSteps() * chainedSteps) + steps) / PlayGamesManager.getChainedSteps(next.getAchievementId()));
                                            }
                                            if (next.getState() == Achievement.STATE_HIDDEN) {
                                                PlayGamesManager.revealAchievement(next.getAchievementId());
                                            }
                                        }
                                    }
                                }
                                index++;
                            } else {
                                break;
                            }
                        }
                    } else if (isAbsolute) {
                        PlayGamesManager.getAchievementsClient().setSteps(mapped, stepsToApply);
                    } else if (stepsToApply > 0) {
                        PlayGamesManager.getAchievementsClient().increment(mapped, stepsToApply);
                    }
                    PlayGamesManager.reloadAchievements(false);
                }
            }
        } catch (Exception e) {
        }
    }
}

package unnamed;

import com.google.android.gms.games.achievement.Achievement;

/**
 * Applies progress to a Play Games achievement and carries it along
 * PlayGamesManager.chainedAchievementIds, where each entry is followed by the achievement that
 * continues it.
 */
public final class AchievementUpdater implements Runnable {
    public final boolean absolute;
    public final String achievementId;
    public final int amount;

    /**
     * When absolute is true, the step count is set to steps; when false, steps are added to the
     * current count.
     */
    public AchievementUpdater(String id, int steps, boolean absolute) {
        this.achievementId = id;
        this.amount = steps;
        this.absolute = absolute;
    }

    @Override
    public final void run() {
        try {
            // Nothing is sent unless online use is available, and every failure below is
            // swallowed.
            if (PlayGamesManager.canUseOnline()) {
                String mapped = PlayGamesManager.mapAchievementId(this.achievementId);
                Achievement achievement = PlayGamesManager.findAchievement(this.achievementId);
                // Type 0 is a standard achievement. One not yet unlocked (state 0 means unlocked)
                // is unlocked at once, whatever amount says.
                if (achievement != null && achievement.getType() == 0) {
                    if (achievement.getState() != 0) {
                        PlayGamesManager.getAchievementsClient().unlockImmediate(mapped).addOnCompleteListener(PlayGamesManager.signInDoneListener);
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            // Every chain position holding this id is visited, so a duplicated id
                            // seeds each of its followers.
                            if (index < chain.length) {
                                if (mapped.equals(chain[index]) && chain[index] != null && index + 1 < chain.length) {
                                    String nextId = chain[index + 1];
                                    if (nextId != null) {
                                        Achievement next = PlayGamesManager.findAchievement(nextId);
                                        if (next.getState() != 0) {
                                            PlayGamesManager.getAchievementsClient().setSteps(next.getAchievementId(), 1 / PlayGamesManager.getChainedSteps(next.getAchievementId()));
                                            // State 2 is hidden; a hidden follower is revealed
                                            // once it has been given steps.
                                            if (next.getState() == 2) {
                                                PlayGamesManager.revealAchievement(next.getAchievementId());
                                            }
                                        }
                                    }
                                }
                                index++;
                            } else {
                                PlayGamesManager.reloadAchievements(false);
                                return;
                            }
                        }
                    }
                } else if (mapped != null) {
                    // An achievement not loaded yet counts as not unlocked, with its steps unknown.
                    int state = achievement != null ? achievement.getState() : 1;
                    int steps = this.amount;
                    boolean isAbsolute = this.absolute;
                    if (state == 0) {
                        // Already unlocked: progress goes to the next achievement of its chain that is still open
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            if (index < chain.length) {
                                if (mapped.equals(chain[index]) && chain[index] != null) {
                                    int nextIndex = index + 1;
                                    if (nextIndex < chain.length) {
                                        while (true) {
                                            String[] chainIds = PlayGamesManager.chainedAchievementIds;
                                            String nextId2 = nextIndex < chainIds.length ? chainIds[nextIndex] : null;
                                            if (nextId2 == null) {
                                                break;
                                            }
                                            Achievement next2 = PlayGamesManager.findAchievement(nextId2);
                                            if (next2.getState() != 0) {
                                                int chainedSteps3 = PlayGamesManager.getChainedSteps(next2.getAchievementId());
                                                int nextSteps;
                                                if (chainedSteps3 > 1) {
                                                    // chainedSteps divides raw progress into achievement
                                                    // steps, plus one: 250 raw at 100 per step gives 3.
                                                    nextSteps = (steps / chainedSteps3) + 1;
                                                } else {
                                                    nextSteps = steps;
                                                }
                                                // When the steps reach the total, the immediate call
                                                // with booleanResultListener is used, and the achievement
                                                // after this one is seeded.
                                                if ((isAbsolute ? nextSteps : next2.getCurrentSteps() + nextSteps) >= next2.getTotalSteps()) {
                                                    int currentSteps = next2.getCurrentSteps();
                                                    if (isAbsolute) {
                                                        PlayGamesManager.getAchievementsClient().setStepsImmediate(next2.getAchievementId(), nextSteps).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                                                    } else {
                                                        PlayGamesManager.getAchievementsClient().incrementImmediate(next2.getAchievementId(), nextSteps).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                                                    }
                                                    int followingIndex = nextIndex + 1;
                                                    if (followingIndex < chainIds.length && chainIds[followingIndex] != null) {
                                                        Achievement next3 = PlayGamesManager.findAchievement(chainIds[followingIndex]);
                                                        if (next3.getState() != 0) {
                                                            PlayGamesManager.getChainedSteps(next3.getAchievementId());
                                                            if (isAbsolute) {
                                                                PlayGamesManager.getAchievementsClient().setSteps(next3.getAchievementId(), steps / PlayGamesManager.getChainedSteps(next3.getAchievementId()));
                                                            } else {
                                                                // Carries the raw total over. With 2 current steps
                                                                // at 100 per step plus 250 raw, and 200 per step for
                                                                // the next achievement, it sets (200 + 250) / 200 =
                                                                // 2.
                                                                PlayGamesManager.getAchievementsClient().setSteps(next3.getAchievementId(), ((currentSteps * chainedSteps3) + steps) / PlayGamesManager.getChainedSteps(next3.getAchievementId()));
                                                            }
                                                            if (next3.getState() == 2) {
                                                                PlayGamesManager.revealAchievement(next3.getAchievementId());
                                                            }
                                                        }
                                                    }
                                                    PlayGamesManager.reloadAchievements(false);
                                                    break;
                                                } else if (isAbsolute) {
                                                    PlayGamesManager.getAchievementsClient().setSteps(next2.getAchievementId(), nextSteps);
                                                } else {
                                                    PlayGamesManager.getAchievementsClient().increment(next2.getAchievementId(), nextSteps);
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
                                return;
                            }
                        }
                    }
                    // Same scaling as for chained followers; a chainedSteps of 1 or less uses the
                    // raw amount unchanged.
                    int chainedSteps4 = PlayGamesManager.getChainedSteps(mapped);
                    int stepsToApply;
                    if (chainedSteps4 > 1) {
                        stepsToApply = (steps / chainedSteps4) + 1;
                    } else {
                        stepsToApply = steps;
                    }
                    if (achievement != null && (isAbsolute ? stepsToApply : achievement.getCurrentSteps() + stepsToApply) >= achievement.getTotalSteps()) {
                        if (isAbsolute) {
                            PlayGamesManager.getAchievementsClient().setStepsImmediate(mapped, stepsToApply).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                        } else {
                            PlayGamesManager.getAchievementsClient().incrementImmediate(mapped, stepsToApply).addOnCompleteListener(PlayGamesManager.booleanResultListener);
                        }
                        int index = 0;
                        while (true) {
                            String[] chain = PlayGamesManager.chainedAchievementIds;
                            if (index < chain.length) {
                                if (mapped.equals(chain[index]) && chain[index] != null && index + 1 < chain.length) {
                                    String nextId3 = chain[index + 1];
                                    if (nextId3 != null) {
                                        Achievement next4 = PlayGamesManager.findAchievement(nextId3);
                                        if (next4.getState() != 0) {
                                            if (isAbsolute) {
                                                PlayGamesManager.getAchievementsClient().setSteps(next4.getAchievementId(), steps / PlayGamesManager.getChainedSteps(next4.getAchievementId()));
                                            } else {
                                                // Reads the current steps held by this Achievement
                                                // object, taken before the increment above was sent.
                                                PlayGamesManager.getAchievementsClient().setSteps(next4.getAchievementId(), ((achievement.getCurrentSteps() * chainedSteps4) + steps) / PlayGamesManager.getChainedSteps(next4.getAchievementId()));
                                            }
                                            if (next4.getState() == 2) {
                                                PlayGamesManager.revealAchievement(next4.getAchievementId());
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
                    // Every path that sends progress ends with a reload of achievements.
                    PlayGamesManager.reloadAchievements(false);
                }
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Stand-in for the Play Games services API, which no registry serves. Scores and achievement steps
 * are kept in the GoogleApiClient they are sent through; the screens are plain intents.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    private Games() {
    }

    public static final class Achievements {

        // The stand-in holds the steps itself: there is nothing to fetch.
        public static void load(GoogleApiClient apiClient, boolean forceReload) {
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
        }

        // An incremental achievement keeps at least the steps it is given: it never goes back.
        public static void setStepsImmediate(GoogleApiClient apiClient, String id, int numSteps) {
            Integer steps = apiClient.achievementSteps.get(id);
            apiClient.achievementSteps.put(id, steps == null ? numSteps : Math.max(steps, numSteps));
        }
    }

    public static final class Leaderboards {

        public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
        }

        // A leaderboard keeps the player's best score.
        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            Long best = apiClient.scores.get(leaderboardId);
            apiClient.scores.put(leaderboardId, best == null ? score : Math.max(best, score));
        }
    }

    public static final class Players {

        public static Player getCurrentPlayer(GoogleApiClient apiClient) {
            return apiClient.isConnected() ? new Player(apiClient.getPlayerName()) : null;
        }
    }
}

/*
 * Stand-in for Google Play services' API client, which no registry serves. It is connected while a
 * player is signed in, and keeps what the game sends (leaderboard scores, achievement steps) for a
 * run or a test to read.
 */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {

    public final Map<String, Long> scores = new HashMap<>();
    public final Map<String, Integer> achievementSteps = new HashMap<>();

    private String playerName;

    public void connect(String playerName) {
        this.playerName = playerName;
    }

    public void disconnect() {
        playerName = null;
    }

    public boolean isConnected() {
        return playerName != null;
    }

    public String getPlayerName() {
        return playerName;
    }
}

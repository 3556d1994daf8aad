/*
 * Stand-in for a Play Games player, which no registry serves: the signed-in account's name.
 */
package com.google.android.gms.games;

public class Player {

    private final String displayName;

    Player(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

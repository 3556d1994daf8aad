/*
 * Stand-in for the Play Games sign-in helper, which no registry serves. The account is a player name
 * that a run or a test sets with setPlayerName; with none, every sign-in fails. A sign-in, the
 * user's or the automatic one on start, connects the GoogleApiClient.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String PREFS = "GameHelperStandIn";
    private static final String KEY_SIGNED_IN = "signed_in";
    private static final String KEY_SIGN_IN_CANCELLATIONS = "sign_in_cancellations";

    private static String sPlayerName;

    private final GoogleApiClient mGoogleApiClient = new GoogleApiClient();
    private final SharedPreferences mPrefs;
    private GameHelperListener mListener;
    private boolean mConnectOnStart = true;
    private int mMaxAutoSignInAttempts = 3;

    public GameHelper(Activity activity) {
        mPrefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The account on this device; null: no account, sign-in fails. */
    public static void setPlayerName(String playerName) {
        sPlayerName = playerName;
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient.isConnected();
    }

    public void setConnectOnStart(boolean connectOnStart) {
        mConnectOnStart = connectOnStart;
    }

    public void setMaxAutoSignInAttempts(int max) {
        mMaxAutoSignInAttempts = max;
    }

    public void resetSignInCancellations() {
        mPrefs.edit().putInt(KEY_SIGN_IN_CANCELLATIONS, 0).apply();
    }

    // Signs in again on start only for a player who signed in before and did not cancel too often.
    public void onStart(Activity activity) {
        if (mConnectOnStart && mPrefs.getBoolean(KEY_SIGNED_IN, false)
                && mPrefs.getInt(KEY_SIGN_IN_CANCELLATIONS, 0) < mMaxAutoSignInAttempts) {
            connect();
        }
    }

    public void onStop() {
        mGoogleApiClient.disconnect();
    }

    // The player's own sign-in starts the count of failed sign-ins again.
    public void beginUserInitiatedSignIn() {
        resetSignInCancellations();
        connect();
    }

    // The stand-in shows no resolution screen, so no result comes back for it.
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    private void connect() {
        if (sPlayerName == null) {
            mPrefs.edit().putInt(KEY_SIGN_IN_CANCELLATIONS, mPrefs.getInt(KEY_SIGN_IN_CANCELLATIONS, 0) + 1).apply();
            mListener.onSignInFailed();
            return;
        }
        mGoogleApiClient.connect(sPlayerName);
        mPrefs.edit().putBoolean(KEY_SIGNED_IN, true).apply();
        mListener.onSignInSucceeded();
    }
}

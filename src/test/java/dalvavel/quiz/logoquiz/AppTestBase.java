/*
 * Shared Robolectric base for the app's tests. Before each test it takes its store from
 * StartApp.bindStore with StartApp.PRICES, and after each it clears the player name. Static
 * helpers walk the screens in the manifest's order: home, then levels through Play, then a quiz
 * through a level button. Each step taps a view, advances the main looper, and builds the next
 * activity from the intent the previous one started. Other helpers read state back: tiles and
 * slots as strings, coins from the bar, preferences, the latest dialog, and the product a purchase
 * request named.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.StandInBillingService;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as the manifest joins it: launcher, Play, a level button, the quiz. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Index 0 holds level 1's button; quiz() subtracts one so callers can pass the number shown on
     * screen.
     */
    static final int[] LEVEL_BUTTONS = {R.id.btn_lvl1, R.id.btn_lvl2, R.id.btn_lvl3, R.id.btn_lvl4, R.id.btn_lvl5, R.id.btn_lvl6};

    StandInBillingService store;

    @Before
    public void bindStore() {
        // Each test gets the store for the default price table; tests add purchases to it and read
        // them back.
        store = StartApp.bindStore(StartApp.PRICES);
    }

    /** A device without the Play Store: nothing answers the billing bind intent. */
    static void noStore() {
        // After this, binds to that action fail and no connection arrives, so the activity's
        // mService stays null. Call it before building the activity it should affect.
        shadowOf(app()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
    }

    @After
    public void noAccount() {
        // Resets the player name that sign-in tests set, so the next test starts without an
        // account.
        GameHelper.setPlayerName(null);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Moves the clock past every animation, and gives Picasso's thread time to deliver. */
    static void idle() {
        // Five rounds, each a 20 ms real sleep followed by 300 ms of looper time, give 1.5 s of
        // scheduled time in all. The sleeps let a background thread post its results between
        // rounds.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    static void tap(View view) {
        view.performClick();
        // Every tap idles, so an action that waits for an animation has already run when tap
        // returns.
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity takes the intent off the queue. The class is asserted before
     * building, so a wrong screen fails here. The new activity is built from that same intent, so
     * it keeps the extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static MainActivity home() {
        // Built from the package's launch intent; setup runs create, start and resume.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static LevelActivity levels() {
        MainActivity home = home();
        tap(home, R.id.mainPlayBtn);
        return next(home, LevelActivity.class);
    }

    /** Level buttons count from 1, as on the screen. */
    static LogoActivity quiz(int levelButton) {
        LevelActivity levels = levels();
        tap(levels, LEVEL_BUTTONS[levelButton - 1]);
        return next(levels, LogoActivity.class);
    }

    /**
     * Recursive walk. A Button is kept when its visibility equals the one asked for, a ViewGroup
     * is searched through its children, and any other view adds nothing.
     */
    static List<Button> buttons(View parent, int visibility) {
        List<Button> found = new ArrayList<>();
        if (parent instanceof Button) {
            if (parent.getVisibility() == visibility) found.add((Button) parent);
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) parent).getChildAt(i), visibility));
            }
        }
        return found;
    }

    /** The letter tiles showing, the joker button left out. */
    static List<Button> tiles(Activity quiz) {
        List<Button> tiles = buttons(quiz.findViewById(R.id.logoLayoutRandomLetters), View.VISIBLE);
        // View equality is identity, so this removes exactly the joker button. If the joker is not
        // visible it is not in the list, and the removal does nothing.
        tiles.remove(quiz.findViewById(R.id.logoJokerBtn));
        return tiles;
    }

    static String text(List<Button> buttons) {
        StringBuilder text = new StringBuilder();
        for (Button button : buttons) text.append(button.getText());
        return text.toString();
    }

    /** What the slots hold, "." for an empty one. */
    static String slots(Activity quiz) {
        StringBuilder text = new StringBuilder();
        for (int row : new int[]{R.id.logoLayoutName1, R.id.logoLayoutName2}) {
            for (Button slot : buttons(quiz.findViewById(row), View.VISIBLE)) {
                // A slot with empty text reads ".", so seven empty slots give ".......". The first
                // row is read before the second.
                text.append(slot.getText().length() == 0 ? "." : slot.getText());
            }
        }
        return text.toString();
    }

    static void tapTiles(Activity quiz, String letters) {
        for (char letter : letters.toCharArray()) {
            for (Button tile : tiles(quiz)) {
                // For each character, the first visible tile with that letter is tapped. A letter
                // with no tile is skipped silently. tiles() is read again for every character,
                // because a tapped tile stops being visible.
                if (tile.getText().toString().equals(String.valueOf(letter))) {
                    tap(tile);
                    break;
                }
            }
        }
    }

    static String coins(Activity quiz) {
        return ((TextView) quiz.findViewById(R.id.logoBarreTokensTxt)).getText().toString();
    }

    static void setCoins(int coins) {
        // commit writes synchronously, so the count is in place before the next screen is built.
        prefs().edit().putString("nb_coins", String.valueOf(coins)).commit();
    }

    /** The shop's list view once laid out. */
    static ListView shop() {
        // The cast requires the latest dialog to be an AlertDialog. The idle lets the list lay out
        // its rows so that getChildAt returns them.
        ListView list = ((android.app.AlertDialog) dialog()).getListView();
        idle();
        return list;
    }

    /** The product that the last purchase request of the activity asks the store for. */
    static String requestedProduct(Activity activity, int requestCode) {
        // Sending the recorded request starts an activity whose productId extra names the product
        // that was asked for.
        assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        shadowOf(activity).getLastIntentSenderRequest().send();
        return shadowOf(app()).getNextStartedActivity().getStringExtra("productId");
    }
}

/*
 * Tests the level screen reached from Play. It covers the bar's player name, the star total and
 * the one-time coin seeding, and which quiz each level button opens. It also covers the way back
 * home, and sign-in with its score and achievement uploads and the games screens that need it. A
 * name set through GameHelper.setPlayerName stands for an account to sign in with; with none,
 * sign-in leaves "Guest".
 */
package dalvavel.quiz.logoquiz;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LevelTest extends AppTestBase {

    static String text(LevelActivity levels, int id) {
        return ((TextView) levels.findViewById(id)).getText().toString();
    }

    @Test
    public void barShowsGuestAndStarsAndCoinsAreSeededOnce() {
        LevelActivity levels = levels();
        assertEquals("Guest", text(levels, R.id.levelBarrePlayerName));
        // On the first visit, with no count stored, the coins are written as "500".
        assertEquals("500", prefs().getString("nb_coins", null));

        // A stored "0" has to survive the second visit, so seeding only happens when no count is
        // stored. Twelve stored stars read "12/140".
        prefs().edit().putString("nb_coins", "0").putString("nb_stars", "12").commit();
        levels = levels();
        assertEquals("12/140", text(levels, R.id.levelBarreStarsNbTotal));
        assertEquals("0", prefs().getString("nb_coins", null));
    }

    @Test
    public void eachLevelButtonOpensTheQuizAtTheLogoReachedThere() {
        for (int level = 0; level < 6; level++) {
            // Keys are 0-based, so nb_logo_lvl0 belongs to button 1. Each level gets its own logo
            // index, level + 2, so a mix-up between levels shows.
            prefs().edit().putString("nb_logo_lvl" + level, String.valueOf(level + 2)).commit();
            LevelActivity levels = levels();
            tap(levels, LEVEL_BUTTONS[level]);
            Intent quiz = shadowOf(levels).getNextStartedActivity();
            assertEquals(LogoActivity.class.getName(), quiz.getComponent().getClassName());
            // The quiz receives both the level and the logo as strings.
            assertEquals(String.valueOf(level), quiz.getStringExtra("current_level"));
            assertEquals(String.valueOf(level + 2), quiz.getStringExtra("current_logo"));
            // Every level button finishes the level screen as it opens the quiz.
            assertTrue(levels.isFinishing());
        }
    }

    @Test
    public void settingsGoBackHome() {
        LevelActivity levels = levels();
        tap(levels, R.id.levelBarreSettingsImg);
        next(levels, MainActivity.class);
        assertTrue(levels.isFinishing());

        levels = levels();
        // Both the settings image and the layout around it lead home.
        tap(levels, R.id.levelBarreSettingsLayout);
        next(levels, MainActivity.class);
    }

    @Test
    public void signInSendsScoreAndStarsAndShowsTheFirstName() {
        // Score 70 and a total of 5 stars are stored before sign-in. The count stored under
        // nb_stars_german comes out as steps on the level 3 achievement, while level 1's
        // achievement gets none.
        prefs().edit().putInt("my_score", 70).putString("nb_stars", "5").putInt("nb_stars_german", 5).commit();
        GameHelper.setPlayerName("Ada Lovelace");
        LevelActivity levels = levels();
        tap(levels, R.id.levelBarreSignInBtn);

        GoogleApiClient client = levels.getGameHelper().getApiClient();
        assertEquals(Long.valueOf(70), client.scores.get("leaderboard_ranking_id"));
        assertEquals(Integer.valueOf(5), client.achievementSteps.get("achievement_brands_logo__expert_id"));
        assertEquals(Integer.valueOf(5), client.achievementSteps.get("achievement_level_3__beginner_id"));
        assertNull(client.achievementSteps.get("achievement_level_1__beginner_id"));
        // Only the first word of the player's name is shown.
        assertEquals("Ada", text(levels, R.id.levelBarrePlayerName));
        assertEquals(View.GONE, levels.findViewById(R.id.levelBarreSignInBtn).getVisibility());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.levelBarreSignOutBtn).getVisibility());
    }

    @Test
    public void signInWithoutAnAccountKeepsGuest() {
        LevelActivity levels = levels();
        // No player name is set, so sign-in fails and the sign-in button stays.
        tap(levels, R.id.levelBarreSignInBtn);
        assertEquals("Guest", text(levels, R.id.levelBarrePlayerName));
        assertEquals(View.VISIBLE, levels.findViewById(R.id.levelBarreSignInBtn).getVisibility());
    }

    @Test
    public void achievementsAndLeaderboardNeedSignIn() {
        LevelActivity levels = levels();
        tap(levels, R.id.levelBarreAchievementBtn);
        assertEquals(levels.getString(R.string.game_services_achievements_not_available_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        tap(levels, R.id.levelBarreRankingBtn);
        assertEquals(levels.getString(R.string.game_services_leaderboards_not_available_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Once signed in, the same two buttons start games intents for a result instead of showing
        // dialogs.
        GameHelper.setPlayerName("Ada");
        tap(levels, R.id.levelBarreSignInBtn);
        tap(levels, R.id.levelBarreAchievementBtn);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(levels).getNextStartedActivityForResult().intent.getAction());
        tap(levels, R.id.levelBarreRankingBtn);
        Intent ranking = shadowOf(levels).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_ranking_id", ranking.getStringExtra("leaderboardId"));
    }

    @Test
    public void aPlayerWhoSignedInBeforeIsSignedInOnStart() {
        LevelActivity levels = levels();
        // The first tap fails because there is no account. After the name is set the second tap
        // succeeds, and a new level screen then starts already signed in.
        tap(levels, R.id.levelBarreSignInBtn);
        GameHelper.setPlayerName("Ada Lovelace");
        tap(levels, R.id.levelBarreSignInBtn);
        assertEquals("Ada", text(levels(), R.id.levelBarrePlayerName));
    }
}

/*
 * Tests the quiz screen reached from a level button. It covers the letter tiles and answer slots,
 * the found dialog and its next-logo step, the joker and its two paid tools, the shop, premium,
 * videos, back navigation and game-service uploads. Answers are typed by tapping tiles. State is
 * read back through the base class helpers, the stored preferences, and the latest dialog or
 * toast. Several tests open the quiz twice to check what persists between visits.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizTest extends AppTestBase {

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static int visibility(Activity quiz, int id) {
        return quiz.findViewById(id).getVisibility();
    }

    static boolean enabled(Activity quiz, int id) {
        return quiz.findViewById(id).isEnabled();
    }

    /**
     * Up to 50 rounds of idle, each 1.5 s of looper time, for the image loader to set a drawable;
     * the test fails if none arrives.
     */
    static void waitForImage(ImageView image) {
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) idle();
        assertNotNull(image.getDrawable());
    }

    static void offline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The joker, paid from the coins stored: shows the tools. */
    static void buyJoker(Activity quiz) {
        // Taps the joker, then OK in the dialog it opens. The joker is paid from the stored coins.
        tap(quiz, R.id.logoJokerBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
    }

    @Test
    public void aLevelOpensOnItsLogoWithItsSlotsAndTilesThatStay() {
        LogoActivity quiz = quiz(1);
        waitForImage(quiz.findViewById(R.id.logoLogoImg));
        // Level 1's first logo has seven slots. Its 21 tiles are the answer's seven letters plus
        // 14 others, and none of those others is a letter of the answer.
        assertEquals(".......", slots(quiz));
        String tiles = text(tiles(quiz));
        assertEquals(21, tiles.length());
        String extras = tiles;
        for (char letter : "PEUGEOT".toCharArray()) extras = extras.replaceFirst(String.valueOf(letter), "");
        assertEquals(14, extras.length());
        assertTrue(extras.replaceAll("[PEUGOT]", "").equals(extras));
        assertEquals("500", coins(quiz));

        // A second visit must deal the same tiles in the same order.
        assertEquals(tiles, text(tiles(quiz(1))));
    }

    @Test
    public void tilesFillTheSlotsInOrderAndTheRightNameShowsTheFoundDialog() {
        LogoActivity quiz = quiz(1);
        // The last two letters are swapped, so the slots fill but the name is wrong. The tiles
        // stay, and 21 - 7 = 14 are still visible.
        tapTiles(quiz, "PEUGETO");
        assertEquals("PEUGETO", slots(quiz));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutRandomLetters));
        assertEquals(14, tiles(quiz).size());

        // Tapping a filled slot empties it and brings its tile back: two slots freed gives 14 + 2
        // = 16 tiles.
        tap(quiz, R.id.logoLetter6);
        tap(quiz, R.id.logoLetter7);
        assertEquals("PEUGE..", slots(quiz));
        assertEquals(16, tiles(quiz).size());

        tapTiles(quiz, "O");
        List<Button> left = tiles(quiz);
        // Picks the tile for the final letter, so that left holds only wrong tiles.
        Button last = left.get(text(left).indexOf('T'));
        left.remove(last);
        // Another tile tapped while the last letter's tile still fades out
        last.performClick();
        // This second tap, made during the fade, must neither fill a slot nor open a second
        // dialog.
        left.get(0).performClick();
        idle();
        // Once the complete name is right, the tile area is hidden and exactly one dialog shows
        // the name and a reward of 10 coins.
        assertEquals(View.INVISIBLE, visibility(quiz, R.id.logoLayoutRandomLetters));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog found = dialog();
        assertTrue(found.isShowing());
        assertEquals("PEUGEOT", text(found, R.id.nextNameTxt));
        assertEquals("10", text(found, R.id.nextCoinsTxt));
        waitForImage(found.findViewById(R.id.nextLogoImg));
    }

    @Test
    public void nextPaysSavesTheProgressAndShowsTheNextLogo() {
        LevelActivity levels = levels();
        tap(levels, LEVEL_BUTTONS[0]);
        // Kept as a controller so that the same screen can be recreated later.
        ActivityController<LogoActivity> screen = Robolectric.buildActivity(LogoActivity.class, shadowOf(levels).getNextStartedActivity()).setup();
        LogoActivity quiz = screen.get();
        tapTiles(quiz, "PEUGEOT");
        tap(dialog(), R.id.nextLogoBtn);
        // The logo pays 10 coins: 500 + 10 = 510, both shown and stored. The logo counter, the
        // star total, the per-language stars and the score each advance too.
        assertEquals("510", coins(quiz));
        assertEquals("510", prefs().getString("nb_coins", null));
        assertEquals("1", prefs().getString("nb_logo_lvl0", null));
        assertEquals("1", prefs().getString("nb_stars", null));
        assertEquals(1, prefs().getInt("nb_stars_english", 0));
        assertEquals(10, prefs().getInt("my_score", 0));
        // The next logo has three slots, and the tiles come back.
        assertEquals("...", slots(quiz));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutRandomLetters));

        // The saved counter reopens level 1 at this new logo, and so does recreating the screen.
        assertEquals("...", slots(quiz(1)));
        // The screen rebuilt, as after a settings change or a restart of the app
        screen.recreate();
        assertEquals("...", slots(screen.get()));
    }

    @Test
    public void afterTheLastLogoOfALevelItsTrophyShowsWithoutTiles() {
        // Button 6 uses key nb_logo_lvl5. Solving the logo at 19 and tapping next puts the screen
        // in its last-logo state.
        prefs().edit().putString("nb_logo_lvl5", "19").commit();
        LogoActivity quiz = quiz(6);
        tapTiles(quiz, "MAGENTO");
        tap(dialog(), R.id.nextLogoBtn);
        assertTrue(quiz.isLastLogo);
        // No slots and no tiles are left, but the logo layout stays visible.
        assertEquals("", slots(quiz));
        assertNotEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutRandomLetters));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutLogo));

        quiz = quiz(6);
        assertTrue(quiz.isLastLogo);
        // Reopening keeps the last-logo state, and the joker tools are not shown.
        assertNotEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
    }

    @Test
    public void jokerPaysTwentyAndShowsTheToolsForThatLogo() {
        // 20 coins is exactly the joker's price, so buying it leaves 0.
        setCoins(20);
        LogoActivity quiz = quiz(1);
        assertNotEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        buyJoker(quiz);
        assertEquals("0", coins(quiz));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        // After buying, the joker button is disabled. The tools stay open for this logo on the
        // next visit.
        assertFalse(enabled(quiz, R.id.logoJokerBtn));

        quiz = quiz(1);
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        assertEquals("0", coins(quiz));
    }

    @Test
    public void jokerWithPremiumShowsTheToolsAtOnceForFree() {
        prefs().edit().putBoolean("free_premium_access", true).commit();
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoJokerBtn);
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        assertEquals("500", coins(quiz));
    }

    @Test
    public void tooFewCoinsForAJokerToolOpensTheShop() {
        // 19 coins is one short, so the joker is not bought and the eight-row shop opens instead.
        setCoins(19);
        LogoActivity quiz = quiz(1);
        buyJoker(quiz);
        assertEquals("19", coins(quiz));
        assertNotEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        assertEquals(8, shop().getAdapter().getCount());

        // After the joker's 20, 59 coins remain, one short of the show-letter tool. Nothing fills
        // and the shop opens.
        setCoins(20 + 59);
        quiz = quiz(1);
        buyJoker(quiz);
        tap(quiz, R.id.logoShowLetterBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals(".......", slots(quiz));
        assertEquals(8, shop().getAdapter().getCount());

        // After the joker, 89 coins remain, one short of the remove-letters tool. All 21 tiles
        // stay and the coins are untouched.
        setCoins(20 + 89);
        quiz = quiz(1);
        buyJoker(quiz);
        tap(quiz, R.id.logoRemoveLettersBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals(21, tiles(quiz).size());
        assertEquals("89", coins(quiz));
        assertEquals(8, shop().getAdapter().getCount());
    }

    @Test
    public void showLetterLocksTheRightLetterInTheFirstEmptySlotAndKeepsIt() {
        // 20 + 60 is enough for the joker and one shown letter, ending at 0.
        setCoins(20 + 60);
        LogoActivity quiz = quiz(1);
        buyJoker(quiz);
        // With P typed into slot 1, the shown letter goes to slot 2, the first empty one, and that
        // slot is disabled so it stays put.
        tapTiles(quiz, "P");
        tap(quiz, R.id.logoShowLetterBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals("PE.....", slots(quiz));
        assertFalse(enabled(quiz, R.id.logoLetter2));
        assertEquals("0", coins(quiz));

        // On return only the shown letter persists, and the typed P is gone. Its tile has left the
        // pool: 21 - 1 = 20.
        quiz = quiz(1);
        assertEquals(".E.....", slots(quiz));
        assertFalse(enabled(quiz, R.id.logoLetter2));
        assertEquals(20, tiles(quiz).size());
    }

    @Test
    public void showLetterWithNoEmptySlotSaysSo() {
        setCoins(20 + 60);
        LogoActivity quiz = quiz(1);
        buyJoker(quiz);
        // All seven slots are filled, wrongly. The tool refuses with a toast and charges nothing,
        // so 60 remains.
        tapTiles(quiz, "PEUGETO");
        tap(quiz, R.id.logoShowLetterBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals(quiz.getString(R.string.logo_toast_empty_one_box), toast());
        assertEquals("60", coins(quiz));
    }

    @Test
    public void removeLettersSendsWrongLettersBackAndHidesTheExtrasForGood() {
        setCoins(20 + 90);
        LogoActivity quiz = quiz(1);
        buyJoker(quiz);
        // P is right and U is wrong in slot 2. The tool sends U back and keeps P, and it hides the
        // 14 extra tiles: 21 - 14 - 1 typed = 6 visible.
        tapTiles(quiz, "PU");
        tap(quiz, R.id.logoRemoveLettersBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals("P......", slots(quiz));
        assertEquals(6, tiles(quiz).size());
        assertEquals("0", coins(quiz));
        assertFalse(enabled(quiz, R.id.logoRemoveLettersBtn));

        quiz = quiz(1);
        // On return the extras stay hidden, leaving the answer's 7 tiles, and the tool stays
        // disabled.
        assertEquals(7, tiles(quiz).size());
        assertFalse(enabled(quiz, R.id.logoRemoveLettersBtn));
    }

    @Test
    public void barCoinsOpenTheShopWithFreeCoinsFirst() {
        LogoActivity quiz = quiz(1);
        // The bar's coins open the eight-row shop. Row 0 offers free coins through a video, so the
        // paid rows sit one lower than on the home screen. With no video available, row 0 shows
        // the no-more-video toast.
        tap(quiz, R.id.logoBarreLayoutTokens);
        ListView list = shop();
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Free coins", ((TextView) list.getChildAt(0).findViewById(R.id.listItemProductNameTxt)).getText().toString());
        assertEquals("1,99 €", ((TextView) list.getChildAt(3).findViewById(R.id.listItemProductPriceTxt)).getText().toString());
        tap(list.getChildAt(0));
        assertEquals(quiz.getString(R.string.global_toast_no_more_video_msg), toast());
        tap(list.getChildAt(3));
        assertEquals("700tokens", requestedProduct(quiz, 1002));

        // With no store, tapping the coins shows a connection-check toast instead of the shop.
        noStore();
        quiz = quiz(1);
        tap(quiz, R.id.logoBarreLayoutTokens);
        assertEquals(quiz.getString(R.string.game_services_verify_connexion_msg), toast());
    }

    @Test
    public void offlineTheVideosAskToCheckTheConnection() {
        // With no network, both the shop's free-coins row and the joker dialog's video button ask
        // the player to check the connection.
        offline();
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoBarreLayoutTokens);
        tap(shop().getChildAt(0));
        assertEquals(quiz.getString(R.string.game_services_verify_connexion_msg), toast());

        // The toast is reset so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        tap(quiz, R.id.logoJokerBtn);
        tap(dialog(), R.id.dialogItemTopVideoBtn);
        assertEquals(quiz.getString(R.string.game_services_verify_connexion_msg), toast());
    }

    @Test
    public void premiumFromTheJokerOrFoundDialogShowsThePriceAndAsksForThePack() {
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoJokerBtn);
        tap(dialog(), R.id.dialogItemTopPremiumBtn);
        assertTrue(text(dialog(), R.id.dialogItemTopMsgTxt).endsWith("2,49 €"));
        tap(dialog(), R.id.dialogItemDownCloseBtn);
        assertFalse(dialog().isShowing());

        // An owned coin product, which has to be consumed before the pack is asked for.
        store.purchase("320tokens");
        tapTiles(quiz, "PEUGEOT");
        // The found dialog's premium button leads to the same premium dialog as the joker's.
        tap(dialog(), R.id.nextPremiumBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertEquals("premium_pack", requestedProduct(quiz, 1001));
        assertTrue(store.getPurchases(3, quiz.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }

    @Test
    public void premiumAgainGivesTheCongratulations() {
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoJokerBtn);
        Dialog joker = dialog();
        // Premium is bought here through a shop result with code 1002. After that, the joker
        // dialog's premium button only shows congratulations.
        quiz.onActivityResult(1002, Activity.RESULT_OK, store.purchase("premium_pack"));
        tap(joker, R.id.dialogItemTopPremiumBtn);
        assertEquals(quiz.getString(R.string.inapp_premium_congrats_msg), toast());
    }

    @Test
    public void withoutPricesFromTheStoreThePremiumDialogShowsTheDefaultPrice() {
        // With an empty price table, the premium dialog falls back to the default price string.
        StartApp.bindStore(new HashMap<String, String>());
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoJokerBtn);
        tap(dialog(), R.id.dialogItemTopPremiumBtn);
        assertTrue(text(dialog(), R.id.dialogItemTopMsgTxt).endsWith(quiz.getString(R.string.inapp_dialog_premium_default_price)));
    }

    @Test
    public void premiumBoughtFromTheJokerDialogGivesCoinsPremiumAndTheToolsAndKeepsThatLogo() {
        LogoActivity quiz = quiz(5);
        // Level 5's tiles are saved to check that they survive the purchase.
        String tiles = text(tiles(quiz));
        tap(quiz, R.id.logoJokerBtn);
        Dialog joker = dialog();
        tap(joker, R.id.dialogItemTopPremiumBtn);
        tap(dialog(), R.id.dialogItemDownOkBtn);
        // The premium result gives 500 + 500 = 1000 coins, sets both flags, shows the tools and
        // closes the joker dialog.
        quiz.onActivityResult(1001, Activity.RESULT_OK, store.purchase("premium_pack"));
        assertEquals("1000", coins(quiz));
        assertTrue(prefs().getBoolean("free_premium_access", false));
        assertTrue(prefs().getBoolean("stop_all_ads", false));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        assertFalse(joker.isShowing());

        // Back, then into level 5 again: the same logo with untouched slots, the same tiles, the
        // tools still shown and the coins still 1000.
        tap(quiz, R.id.logoBarreBackBtn);
        LevelActivity levels = next(quiz, LevelActivity.class);
        tap(levels, LEVEL_BUTTONS[4]);
        quiz = next(levels, LogoActivity.class);
        assertEquals(".......", slots(quiz));
        assertEquals(tiles, text(tiles(quiz)));
        assertEquals(View.VISIBLE, visibility(quiz, R.id.logoLayoutJoker));
        assertEquals("1000", coins(quiz));
    }

    @Test
    public void shopPurchasesGiveThePackCoinsOrPremium() {
        LogoActivity quiz = quiz(1);
        quiz.onActivityResult(1002, Activity.RESULT_OK, store.purchase("700tokens"));
        assertEquals("1200", coins(quiz));
        assertEquals("1200", prefs().getString("nb_coins", null));
        // A pack bought from the shop adds 500 to 1200, giving 1700, and grants premium.
        quiz.onActivityResult(1002, Activity.RESULT_OK, store.purchase("premium_pack"));
        assertEquals("1700", coins(quiz));
        assertTrue(prefs().getBoolean("free_premium_access", false));
        // Level progress does not move: nb_logo_lvl0 stays absent.
        assertNull(prefs().getString("nb_logo_lvl0", null));
    }

    @Test
    public void doubleCoinsByVideoSaysNoMoreVideoOrCheckTheConnection() {
        LogoActivity quiz = quiz(1);
        tapTiles(quiz, "PEUGEOT");
        Dialog found = dialog();
        // No video is available, so the first tap says so. Once offline, the same button asks the
        // player to check the connection.
        tap(found, R.id.nextDoubleCoinsVideoBtn);
        assertEquals(quiz.getString(R.string.global_toast_no_more_video_msg), toast());
        offline();
        tap(found, R.id.nextDoubleCoinsVideoBtn);
        assertEquals(quiz.getString(R.string.game_services_verify_connexion_msg), toast());
    }

    @Test
    public void backReturnsToTheLevelScreen() {
        LogoActivity quiz = quiz(1);
        tap(quiz, R.id.logoBarreBackBtn);
        next(quiz, LevelActivity.class);
        assertTrue(quiz.isFinishing());

        quiz = quiz(1);
        // The system back key leads to the level screen too.
        quiz.onBackPressed();
        next(quiz, LevelActivity.class);
    }

    @Test
    public void signedInEachFoundLogoIsSent() {
        LogoActivity quiz = quiz(1);
        // Before sign-in, the leaderboard button only shows an unavailable dialog.
        tap(quiz, R.id.logoBarreRankingBtn);
        assertEquals(quiz.getString(R.string.game_services_leaderboards_not_available_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GameHelper.setPlayerName("Ada Lovelace");
        tap(quiz, R.id.logoBarreSignInBtn);
        assertEquals("Ada", ((TextView) quiz.findViewById(R.id.logoBarrePlayerName)).getText().toString());
        assertEquals(View.GONE, visibility(quiz, R.id.logoBarreSignInBtn));
        tapTiles(quiz, "PEUGEOT");
        tap(dialog(), R.id.nextLogoBtn);
        GoogleApiClient client = quiz.getGameHelper().getApiClient();
        // After one found logo, the score is 10, and one step each goes to a beginner achievement
        // and a level 1 achievement.
        assertEquals(Long.valueOf(10), client.scores.get("leaderboard_ranking_id"));
        assertEquals(Integer.valueOf(1), client.achievementSteps.get("achievement_brands_logo__beginner_id"));
        assertEquals(Integer.valueOf(1), client.achievementSteps.get("achievement_level_1__expert_id"));
        tap(quiz, R.id.logoBarreAchievementBtn);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(quiz).getNextStartedActivityForResult().intent.getAction());
    }
}

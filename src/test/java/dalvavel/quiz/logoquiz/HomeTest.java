/*
 * Tests the launcher screen. Play leads to the level screen, and the coins button lists products
 * and requests the one tapped. The premium button shows the price, then consumes owned products
 * and asks for the pack. Purchase results are turned into stored coins and premium flags.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    @Test
    public void playOpensTheLevelScreen() {
        LevelActivity levels = levels();
        // With nothing stored, the bar shows zero stars out of 140.
        assertEquals("0/140", ((TextView) levels.findViewById(R.id.levelBarreStarsNbTotal)).getText().toString());
    }

    @Test
    public void coinsListsTheStoreProductsAndBuysTheOneTapped() {
        MainActivity home = home();
        tap(home, R.id.mainCoinsBtn);
        ListView list = shop();
        // There are seven rows here, while the quiz screen's shop puts a free-coins row first. Row
        // 2 here is therefore row 3 there.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("700 coins", ((TextView) list.getChildAt(2).findViewById(R.id.listItemProductNameTxt)).getText().toString());
        assertEquals("1,99 €", ((TextView) list.getChildAt(2).findViewById(R.id.listItemProductPriceTxt)).getText().toString());
        tap(list.getChildAt(2));
        assertEquals("700tokens", requestedProduct(home, 1002));

        // With no store answering the bind, the shop does not open and a connection-check toast
        // appears instead.
        noStore();
        home = home();
        tap(home, R.id.mainCoinsBtn);
        assertEquals(home.getString(R.string.game_services_verify_connexion_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumShowsThePriceConsumesAndAsksForThePack() {
        // An owned coin product, used to check that asking for premium consumes it first.
        store.purchase("320tokens");
        MainActivity home = home();
        tap(home, R.id.mainPremiumBtn);
        TextView message = dialog().findViewById(R.id.dialogItemTopMsgTxt);
        assertTrue(message.getText().toString().endsWith("2,49 €"));
        tap(dialog(), R.id.dialogItemDownOkBtn);
        assertFalse(dialog().isShowing());
        assertEquals("premium_pack", requestedProduct(home, 1001));
        // After OK, the store lists no owned in-app purchases.
        assertTrue(store.getPurchases(3, home.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        tap(home, R.id.mainPremiumBtn);
        tap(dialog(), R.id.dialogItemDownCloseBtn);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void purchaseResultsGoToTheStoredCoinsAndPremium() {
        MainActivity home = home();
        // Nothing is stored yet, so the default count is read; reaching 1200 after 700 means it
        // was 500. Premium then adds 500 more.
        home.onActivityResult(1002, Activity.RESULT_OK, store.purchase("700tokens"));
        assertEquals("1200", prefs().getString("nb_coins", null));
        assertFalse(prefs().getBoolean("free_premium_access", false));
        home.onActivityResult(1001, Activity.RESULT_OK, store.purchase("premium_pack"));
        assertEquals("1700", prefs().getString("nb_coins", null));
        assertTrue(prefs().getBoolean("free_premium_access", false));
        assertTrue(prefs().getBoolean("stop_all_ads", false));
        // A cancelled result with null data must leave the count at 1700.
        home.onActivityResult(1002, Activity.RESULT_CANCELED, null);
        assertEquals("1700", prefs().getString("nb_coins", null));
    }
}

/*
 * Runs one screen of a logo-guessing quiz: it shows a logo from the chosen level, one or two rows
 * of answer slots and a pool of 21 letter buttons, and checks the spelled name once every slot is
 * filled. Coins, level progress, the pool layout, revealed letters and bought helps are stored in
 * default SharedPreferences under keys built from the level and logo index, so a rebuilt screen
 * restores the same puzzle. Almost every tap goes through ApplyAnimation, which performs the
 * action named by a string only when the tap animation ends. Coin packs and a premium pack are
 * sold through the bound in-app billing service, and scores and achievements are pushed to the
 * games services when the player is signed in.
 */
package dalvavel.quiz.logoquiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseGameActivity, from which mHelper, isSignedIn, getApiClient and
 * beginUserInitiatedSignIn come; onSignInFailed and onSignInSucceeded at the end of the class are
 * its sign-in hooks.
 */
public class LogoActivity extends BaseGameActivity {

    /**
     * Coin balance shown when no "nb_coins" value has been stored yet; otherwise the balance is
     * read from and written back to that key as text.
     */
    private String nb_start_tokens = MyConstants.nb_tokens_start;
    /**
     * Shop rows as "name - price", rebuilt by each buyProductsList call; AccessoriesAdapter takes
     * its row count from the length of this array.
     */
    private String[] products_list;

    /**
     * Pool buttons that carry filler letters not found in the answer. It is filled by
     * generateRandomOtherLetters or restored from saved indexes, and the remove-letters help hides
     * all of them at once. Unused slots stay null, so every loop over it checks each entry for
     * null.
     */
    private Button[] btns_extra_letters = new Button[21];
    /**
     * Entry i is the pool button that was given character i of the answer with the underscore
     * removed; the show-letter help and InitRevealedLetters depend on this position match to find
     * the right letter.
     */
    private Button[] btns_logo_random_letters = new Button[21];
    /**
     * Pixels per density unit; text sizes below divide a pixel size by it to get an SP value.
     */
    private float screen_density;

    /**
     * Set once the level has no logos left, and keeps the joker panel hidden from then on.
     */
    boolean isLastLogo = false;
    /**
     * For each first-row slot, the pool button whose letter now sits there, so tapping the slot
     * can send the letter back. Entries are null for empty slots, dash slots and letters locked by
     * the show-letter help. Each nextLogo resets both arrays to ten nulls, one per slot button.
     */
    private Button[] btns_retour1;
    /**
     * Same as btns_retour1 for the second row, indexed by position within that row rather than
     * within the whole answer.
     */
    private Button[] btns_retour2;

    /**
     * The leading slot buttons of the first row, one per character of the first word of logoName.
     */
    private Button[] current_name_btns1;
    /**
     * Slots of the second word, or null when logoName has no underscore; every use checks for null
     * first.
     */
    private Button[] current_name_btns2;

    /**
     * Screen size in pixels, 0 until GetScreenSize runs inside nextLogo, so every size computed
     * from it must come after that call.
     */
    private int screen_width;
    private int screen_height;
    /**
     * The level index, 0 to 5, picks the row of every per-level table. generateLogo advances
     * curr_logo_int right after loading a logo, so while a logo is on screen this value equals its
     * index plus one, and every per-logo preference key is built from that advanced value.
     */
    private int curr_lvl_int, curr_logo_int;
    /**
     * The answer to spell: an underscore splits it over the two slot rows, and dash characters are
     * pre-filled in their slots.
     */
    private String logoName;
    /**
     * Name shown in the success dialog for the current logo.
     */
    private String logoFullName;

    /**
     * Tables of the current level chosen by InitVariables: the display names, the puzzle images
     * and the images shown once solved, all indexed by logo position.
     */
    private String[] curr_logo_list_full_name;
    private int[] curr_logoIMG_list;
    private int[] curr_logoIMG_list_ok;
    /**
     * One badge image per level, shown in place of a logo when the level is complete.
     */
    private int[] badges_level_list;
    /**
     * Shop row images, in the same order as skuList.
     */
    private int[] coinsIMG_list;

    /**
     * Reward text of the current success dialog; "click_next" parses this text as the number of
     * coins to add.
     */
    private TextView next_nb_coins;
    Button logoBarreSignInBtn;
    LinearLayout logoBarreSignOutBtn;
    Animation animation;

    /**
     * Prices in skuList order; entry 0 is a fixed label because the first shop row is not a paid
     * item.
     */
    private String[] productPriceList;

    /**
     * Mirrors the "stop_all_ads" preference and is set to true after a premium purchase.
     */
    boolean stopAds=false;
    /**
     * Premium state from "free_premium_access": when true the joker opens without paying, and
     * premium offers are hidden or replaced by a message.
     */
    boolean freeAccessPremium=false;
    /**
     * Records whether the premium dialog was opened from the joker dialog, so a successful
     * request-1001 purchase also unlocks the joker for the current logo.
     */
    boolean premiumFromJoker=false;

    /**
     * skuList, productList and descriptionList are parallel: position i of each, together with
     * coinsIMG_list and productPriceList, describes one shop row, so their orders must change
     * together. indexList holds the answers of the current level in play order.
     */
    private ArrayList<String> productList, skuList, indexList, descriptionList;

    //Billing variables
    IInAppBillingService mService;

    /**
     * Shop list dialog, closed after a request-1002 purchase succeeds.
     */
    private AlertDialog alertDialogCoins;
    /**
     * Held in a field so onActivityResult can close the joker dialog after the premium pack is
     * bought.
     */
    private Dialog dialogJoker;
    LinearLayout gift_item_ok_btn;


    //Check if network is available.
    private boolean isNetworkAvailable() {
        // Returns true only when a ConnectivityManager is available and reports an active network
        // that is connected; no manager or no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {

        try {
            System.gc();
            Runtime.getRuntime().gc();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Unbinds only when mService is set, which happens only in onServiceConnected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        super.onDestroy();

    }


    @Override
    public void onBackPressed() {
        // Back always opens LevelActivity and finishes this screen, instead of returning to
        // whatever screen is below it.
        Intent h = new Intent(getApplicationContext(), LevelActivity.class);
        startActivity(h);
        finish();
    }

    /**
     * The bind started in onCreate reports here; mService is usable only between a connect and the
     * next disconnect.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Builds the tables of all six levels, keeps only the row for the level passed in the intent,
     * and fills the shop product lists. It must run before nextLogo, which reads indexList and the
     * image tables.
     */
    public void InitVariables(){

        // Answer and display-name tables, one array per level; each lists the answers in play
        // order, and the same position is used in the image tables below.
        String[] en_levels_index = {"PEUGEOT","KIA","CITROEN","SEAT","DODGE","BMW","MERCEDES","MINI","CHEVROLET","JEEP","RENAULT","JAGUAR","HONDA","CADILLAC","SKODA","AUDI","OPEL","BUGATTI","SUBARU","TESLA","FERRARI","MAZDA","LEXUS","INFINITI","FABRIO","PORSCHE","TOYOTA","HYUNDAI","VOLVO","LANCIA"};
        String[] in_levels_index = {"PEUGEOT","KIA","CITROEN","SEAT","DODGE","BMW","MERCEDES","MINI","CHEVROLET","JEEP","RENAULT","JAGUAR","HONDA","CADILLAC","SKODA","AUDI","OPEL","BUGATTI","SUBARU","TESLA","FERRARI","MAZDA","LEXUS","INFINITI","FABRIO","PORSCHE","TOYOTA","HYUNDAI","VOLVO","LANCIA"};
        String[] en_levels = {"GOOGLE","BLUETOOTH","CCLEANER","JAVA","OUTLOOK","FACEBOOK","APPSTORE","FINDER","FILEZILLA","FLICKR","APPLE","KASPERSKY","WORDPRESS","PUBLISHER","EXCEL","TWITTER","SAFARI","WIFI","FIREWORKS","VIMEO","CHROME","WINDOWS","LINUX","GIMP","OFFICE"};
        String[] in_levels = {"GOOGLE","BLUETOOTH","CCLEANER","JAVA","OUTLOOK","FACEBOOK","APPSTORE","FINDER","FILEZILLA","FLICKR","APPLE","KASPERSKY","WORDPRESS","PUBLISHER","EXCEL","TWITTER","SAFARI","WIFI","FIREWORKS","VIMEO","CHROME","WINDOWS","LINUX","GIMP","OFFICE"};
        String[] it_levels = {"SKYPE","ADOBE","WINAMP","INDESIGN","KALOR","FIREFOX","VLCPLAYER","PHOTOSHOP","WINRAR","XEROX","GMAIL","ITUNES","KOPOKOPO","WIFIRST","SPOTIFY","UTORRENT","YOUTUBE","AT&T","PICASA","ECLIPSE","YAHOO","OPERA","WORD","WINZIP","KMPLAYER"};
        String[] in_levels_it = {"SKYPE","ADOBE","WINAMP","INDESIGN","KALOR","FIREFOX","VLCPLAYER","PHOTOSHOP","WINRAR","XEROX","GMAIL","ITUNES","KOPOKOPO","WIFIRST","SPOTIFY","UTORRENT","YOUTUBE","AT&T","PICASA","ECLIPSE","YAHOO","OPERA","WORD","WINZIP","KMPLAYER"};
        String[] fr_levels = {"AMAZON","LINKEDIN","OPENSUSE","OPENSTACK","FEDORA","EVERNOTE","BADOO","JOOMLA","INTEL","INSTAGRAM","EKOPARTY","VIBER","NVIDIA","BLOGGER","UBUNTU","BLENDER","SYMFONY","ENDOMONDO","DEEZER","TRAKTOR"};
        String[]in_levels_fr = {"AMAZON","LINKEDIN","OPENSUSE","OPENSTACK","FEDORA","EVERNOTE","BADOO","JOOMLA","INTEL","INSTAGRAM","EKOPARTY","VIBER","NVIDIA","BLOGGER","UBUNTU","BLENDER","SYMFONY","ENDOMONDO","DEEZER","TRAKTOR"};
        String[] ge_levels = {"LACOSTE","VODAFONE","HUAWEI","EUROSPORT","TELENOR","BOSCH","NIKE","REDBULL","ROCKSTAR","CUBASE","EUROPE1","ONLIVE","LAYERS","STARBUCKS","LESOSAI","VEZER","MCDONALDS","WENEO","SHELL","DARKTABLE"};
        String[] in_levels_ge = {"LACOSTE","VODAFONE","HUAWEI","EUROSPORT","TELENOR","BOSCH","NIKE","REDBULL","ROCKSTAR","CUBASE","EUROPE1","ONLIVE","LAYERS","STARBUCKS","LESOSAI","VEZER","MCDONALDS","WENEO","SHELL","DARKTABLE"};
        String[] le_levels = {"KODAK","OMEGA","TOTAL","BURBERRY","KAPPA","MICHELIN","PLAYBOY","ORANGE","LECLERC","ROLEX","VERIZON","CARREFOUR","BOEING","PAMPERS","CISA","VERSACE","HERMES","AIRBUS","ALLIANZ","MAGENTO"};
        String[] in_levels_le = {"KODAK","OMEGA","TOTAL","BURBERRY","KAPPA","MICHELIN","PLAYBOY","ORANGE","LECLERC","ROLEX","VERIZON","CARREFOUR","BOEING","PAMPERS","CISA","VERSACE","HERMES","AIRBUS","ALLIANZ","MAGENTO"};

        // Eight images, one per shop row in skuList order; AccessoriesAdapter indexes it by row
        // position.
        coinsIMG_list = new int[] {R.drawable.earn_coins,R.drawable.coins1,R.drawable.premium,R.drawable.coins2,R.drawable.coins3,R.drawable.coins4,R.drawable.coins5,R.drawable.coins6};

        badges_level_list = new int[] {R.drawable.level_1_trophy,R.drawable.level_2_trophy,R.drawable.level_3_trophy,R.drawable.level_4_trophy,R.drawable.level_5_trophy,R.drawable.level_6_trophy};


        // The rows are replaced by the arrays above, so the declared second size has no effect;
        // the row lengths are 30, 25, 25, 20, 20 and 20.
        String[][] level_index = new String[6][26];
        level_index[0] = en_levels_index;
        level_index[1] = en_levels;
        level_index[2] = it_levels;
        level_index[3] = fr_levels;
        level_index[4] = ge_levels;
        level_index[5] = le_levels;
        String[][] level_full_name = new String[6][26];
        level_full_name[0] = in_levels_index;
        level_full_name[1] = in_levels;
        level_full_name[2] = in_levels_it;
        level_full_name[3] = in_levels_fr;
        level_full_name[4] = in_levels_ge;
        level_full_name[5] = in_levels_le;
        // Puzzle images with the same shape as the name tables: logo j of level i shows
        // level_logo_id[i][j].
        int[][] level_logo_id = new int[6][26];
        level_logo_id[0] = new int[] {R.drawable.c01peugeot,R.drawable.c02kia,R.drawable.c03citroen,R.drawable.c04seat,R.drawable.c05dodge,R.drawable.c06bmw,R.drawable.c07mercedes,R.drawable.c08mini,R.drawable.c09chevrolet,R.drawable.c10jeep,R.drawable.c11renault,R.drawable.c12jaguar,R.drawable.c13honda,R.drawable.c14cadillac,R.drawable.c15skoda,R.drawable.c16audi,R.drawable.c17opel,R.drawable.c18bugatti,R.drawable.c19subaru,R.drawable.c20tesla,R.drawable.c21ferrari,R.drawable.c22mazda,R.drawable.c23lexus,R.drawable.c24infiniti,R.drawable.c25farbio,R.drawable.c26porsche,R.drawable.c27toyota,R.drawable.c28hyundai,R.drawable.c29volvo,R.drawable.c30lancia};
        level_logo_id[1] = new int[] {R.drawable.t01google,R.drawable.t02bluetooth,R.drawable.t03ccleaner,R.drawable.t04java,R.drawable.t05outlook,R.drawable.t06facebook,R.drawable.t07appstore,R.drawable.t08finder,R.drawable.t09filezilla,R.drawable.t10flickr,R.drawable.t11apple,R.drawable.t12kaspersky,R.drawable.t13wordpress,R.drawable.t14publisher,R.drawable.t15excel,R.drawable.t16twitter,R.drawable.t17safari,R.drawable.t18wifi,R.drawable.t19firework,R.drawable.t20vimeo,R.drawable.t21chrome,R.drawable.t22windows,R.drawable.t23linux,R.drawable.t24gimp,R.drawable.t25office};
        level_logo_id[2] = new int[] {R.drawable.t26skype,R.drawable.t27adobe,R.drawable.t28winamp,R.drawable.t29indesign,R.drawable.t30kalor,R.drawable.t31firefox,R.drawable.t32vlcplayer,R.drawable.t33photoshop,R.drawable.t34winrar,R.drawable.t35xerox,R.drawable.t36gmail,R.drawable.t37itunes,R.drawable.t38kopokopo,R.drawable.t39wifirst,R.drawable.t40spotify,R.drawable.t41utorrent,R.drawable.t42youtube,R.drawable.t43att,R.drawable.t44picasa,R.drawable.t45eclipse,R.drawable.t46yahoo,R.drawable.t47opera,R.drawable.t48word,R.drawable.t49winzip,R.drawable.t50kmplayer};
        level_logo_id[3] = new int[] {R.drawable.a01amazon512,R.drawable.a02linkedin512,R.drawable.a03opensuse512,R.drawable.a04openstack512,R.drawable.a05fedora512,R.drawable.a06evernote512,R.drawable.a07badoo512,R.drawable.a08joomla512,R.drawable.a09intel512,R.drawable.a10instagram512,R.drawable.a11ekoparty512,R.drawable.a12viber512,R.drawable.a13nvidia512,R.drawable.a14blogger512,R.drawable.a15ubuntu512,R.drawable.a16blender512,R.drawable.a17symfony512,R.drawable.a18endomondo512,R.drawable.a19deezer512,R.drawable.a20traktor512};
        level_logo_id[4] = new int[] {R.drawable.b01lacoste512,R.drawable.b02vodafone512,R.drawable.b03huawei512,R.drawable.b04eurosport512,R.drawable.b05telenor512,R.drawable.b06bosch512,R.drawable.b07nike512,R.drawable.b08redbull512,R.drawable.b09rockstar512,R.drawable.b10cubase512,R.drawable.b11europe1512,R.drawable.b12onlive512,R.drawable.b13layers512,R.drawable.b14starbucks512,R.drawable.b15lesosai512,R.drawable.b16vezer512,R.drawable.b17mcdonalds512,R.drawable.b18weneo512,R.drawable.b19shell512,R.drawable.b20darktable512};
        level_logo_id[5] = new int[] {R.drawable.o01_kodak,R.drawable.o02_omega,R.drawable.o03_total,R.drawable.o04_burberry,R.drawable.o05_kappa,R.drawable.o06_michelin,R.drawable.o07_playboy,R.drawable.o08_orange,R.drawable.o09_leclerc,R.drawable.o10_rolex,R.drawable.o11_verizon,R.drawable.o12_carrefour,R.drawable.o13_boeing,R.drawable.o14_pampers,R.drawable.o15_cisa,R.drawable.o16_versace,R.drawable.o17_hermes,R.drawable.o18_airbus,R.drawable.o19_allianz,R.drawable.o20_magento};
        // Images for the success dialog, one per logo at the same positions; for some logos a
        // different image resource is used than in the puzzle table.
        int[][] level_logo_id_ok = new int[6][26];
        level_logo_id_ok[0] = new int[]  {R.drawable.c01peugeot,R.drawable.c02kia_ok,R.drawable.c03citroen,R.drawable.c04seat,R.drawable.c05dodge,R.drawable.c06bmw_ok,R.drawable.c07mercedes,R.drawable.c08mini_ok,R.drawable.c09chevrolet,R.drawable.c10jeep_ok,R.drawable.c11renault,R.drawable.c12jaguar_ok,R.drawable.c13honda,R.drawable.c14cadillac,R.drawable.c15skoda_ok,R.drawable.c16audi,R.drawable.c17opel_ok,R.drawable.c18bugatti_ok,R.drawable.c19subaru,R.drawable.c20tesla_ok,R.drawable.c21ferrari,R.drawable.c22mazda,R.drawable.c23lexus_ok,R.drawable.c24infiniti,R.drawable.c25farbio_ok,R.drawable.c26porsche,R.drawable.c27toyota,R.drawable.c28hyundai,R.drawable.c29volvo_ok,R.drawable.c30lancia_ok};
        level_logo_id_ok[1] = new int[]  {R.drawable.t01google,R.drawable.t02bluetooth,R.drawable.t03ccleaner,R.drawable.t04java_ok,R.drawable.t05outlook,R.drawable.t06facebook,R.drawable.t07appstore,R.drawable.t08finder,R.drawable.t09filezilla,R.drawable.t10flickr,R.drawable.t11apple,R.drawable.t12kaspersky,R.drawable.t13wordpress,R.drawable.t14publisher,R.drawable.t15excel,R.drawable.t16twitter,R.drawable.t17safari,R.drawable.t18wifi,R.drawable.t19firework,R.drawable.t20vimeo,R.drawable.t21chrome,R.drawable.t22windows,R.drawable.t23linux,R.drawable.t24gimp,R.drawable.t25office};
        level_logo_id_ok[2] = new int[]  {R.drawable.t26skype,R.drawable.t27adobe,R.drawable.t28winamp,R.drawable.t29indesign,R.drawable.t30kalor,R.drawable.t31firefox,R.drawable.t32vlcplayer,R.drawable.t33photoshop,R.drawable.t34winrar,R.drawable.t35xerox,R.drawable.t36gmail,R.drawable.t37itunes,R.drawable.t38kopokopo,R.drawable.t39wifirst,R.drawable.t40spotify,R.drawable.t41utorrent,R.drawable.t42youtube,R.drawable.t43att,R.drawable.t44picasa,R.drawable.t45eclipse,R.drawable.t46yahoo,R.drawable.t47opera,R.drawable.t48word,R.drawable.t49winzip,R.drawable.t50kmplayer};
        level_logo_id_ok[3] = new int[]  {R.drawable.a01amazon512,R.drawable.a02linkedin512,R.drawable.a03opensuse512_ok,R.drawable.a04openstack512,R.drawable.a05fedora512,R.drawable.a06evernote512,R.drawable.a07badoo512,R.drawable.a08joomla512,R.drawable.a09intel512_ok,R.drawable.a10instagram512,R.drawable.a11ekoparty512,R.drawable.a12viber512,R.drawable.a13nvidia512_ok,R.drawable.a14blogger512,R.drawable.a15ubuntu512,R.drawable.a16blender512,R.drawable.a17symfony512,R.drawable.a18endomondo512,R.drawable.a19deezer512,R.drawable.a20traktor512};
        level_logo_id_ok[4] = new int[]  {R.drawable.b01lacoste512,R.drawable.b02vodafone512,R.drawable.b03huawei512_ok,R.drawable.b04eurosport512_ok,R.drawable.b05telenor512,R.drawable.b06bosch512,R.drawable.b07nike512,R.drawable.b08redbull512,R.drawable.b09rockstar512,R.drawable.b10cubase512,R.drawable.b11europe1512,R.drawable.b12onlive512,R.drawable.b13layers512,R.drawable.b14starbucks512,R.drawable.b15lesosai512,R.drawable.b16vezer512,R.drawable.b17mcdonalds512_ok,R.drawable.b18weneo512,R.drawable.b19shell512,R.drawable.b20darktable512};
        level_logo_id_ok[5] = new int[]  {R.drawable.o01_kodak_ok,R.drawable.o02_omega,R.drawable.o03_total_ok,R.drawable.o04_burberry_ok,R.drawable.o05_kappa,R.drawable.o06_michelin,R.drawable.o07_playboy,R.drawable.o08_orange_ok,R.drawable.o09_leclerc_ok,R.drawable.o10_rolex,R.drawable.o11_verizon_ok,R.drawable.o12_carrefour_ok,R.drawable.o13_boeing_ok,R.drawable.o14_pampers_ok,R.drawable.o15_cisa_ok,R.drawable.o16_versace_ok,R.drawable.o17_hermes_ok,R.drawable.o18_airbus_ok,R.drawable.o19_allianz,R.drawable.o20_magento};
        // The level and logo arrive as string extras; without extras both stay "0".
        Bundle extras = getIntent().getExtras();

        String curr_level = "0";
        String curr_logo = "0";
        if(extras != null)
        {
            curr_level = extras.getString( "current_level");
            curr_logo = extras.getString( "current_logo");
        }

        // A null extra falls back to 0; a non-numeric string throws NumberFormatException, which
        // the catch in onCreate absorbs, so the rest of onCreate is skipped.
        curr_lvl_int = (curr_level != null)?Integer.parseInt(curr_level):0;
        curr_logo_int = (curr_logo != null)?Integer.parseInt(curr_logo):0;

        // A level index above 5 throws ArrayIndexOutOfBoundsException here.
        final String[] curr_level_index = level_index[curr_lvl_int];
        curr_logo_list_full_name = level_full_name[curr_lvl_int];
        curr_logoIMG_list = level_logo_id[curr_lvl_int];
        curr_logoIMG_list_ok = level_logo_id_ok[curr_lvl_int];
        indexList = new ArrayList<>();
        Collections.addAll(indexList, curr_level_index);


        // Product ids in shop order. onActivityResult reads the coins of a token pack from the
        // digits before "tokens", so "700tokens" adds 700.
        skuList = new ArrayList<> ();
        skuList.add("freeTokens");
        skuList.add("320tokens");
        skuList.add("premium_pack");
        skuList.add("700tokens");
        skuList.add("1540tokens");
        skuList.add("2500tokens");
        skuList.add("3580tokens");
        skuList.add("4800tokens");

        // Display names, one per product id above and in the same order.
        productList = new ArrayList<> ();
        productList.add(getString(R.string.inapp_free_coins_title));
        productList.add("320 "+getString(R.string.inapp_coins_label));
        productList.add(getString(R.string.inapp_pack_premium_title));
        productList.add("700 "+getString(R.string.inapp_coins_label));
        productList.add("1540 "+getString(R.string.inapp_coins_label));
        productList.add("2500 "+getString(R.string.inapp_coins_label));
        productList.add("3580 "+getString(R.string.inapp_coins_label));
        productList.add("4800 "+getString(R.string.inapp_coins_label));

        // Row descriptions, again one per product id in the same order.
        descriptionList = new ArrayList<> ();
        descriptionList.add(getString(R.string.inapp_free_coins_watch_video_description));
        descriptionList.add(getString(R.string.inapp_first_price_description));
        descriptionList.add(getString(R.string.inapp_dialog_premium_text_msg));
        descriptionList.add("+ 10%");
        descriptionList.add("+ 20%");
        descriptionList.add("+ 30%");
        descriptionList.add("+ 40%");
        descriptionList.add(getString(R.string.inapp_best_offer_description)+" (+50%)");
    }

    //This method is called when the activity starts
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the layout, prepares sign-in and billing, then builds the current puzzle; the
        // order of the later calls matters, as noted below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);

        try {
            // The game helper tries at most one automatic sign-in and connects when the activity
            // starts.
            mHelper.setMaxAutoSignInAttempts(1);
            mHelper.setConnectOnStart(true);

            logoBarreSignInBtn = (Button)findViewById(R.id.logoBarreSignInBtn);
            logoBarreSignOutBtn = (LinearLayout)findViewById(R.id.logoBarreSignOutBtn);

            // The toolbar shows either the sign-in button or the signed-in block;
            // onSignInSucceeded switches them when sign-in completes later.
            if(isSignedIn()){
                logoBarreSignInBtn.setVisibility(View.GONE);
                logoBarreSignOutBtn.setVisibility(View.VISIBLE);
            }else{
                logoBarreSignInBtn.setVisibility(View.VISIBLE);
                logoBarreSignOutBtn.setVisibility(View.GONE);
            }


            // Each toolbar tap plays the alpha animation, and ApplyAnimation runs the named action
            // when that animation ends.
            findViewById(R.id.logoBarreSignInBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v,"anim_alpha","click_connect",null,false,-1,null);
                }
            });

            findViewById(R.id.logoBarreAchievementBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v,"anim_alpha","click_show_achievements",null,false,-1,null);
                }
            });

            findViewById(R.id.logoBarreRankingBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v,"anim_alpha","click_show_ranking",null,false,-1,null);
                }
            });

            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The premium flags are read before nextLogo and the dialogs that depend on them.
            stopAds = current_pref.getBoolean("stop_all_ads", false);
            freeAccessPremium = current_pref.getBoolean("free_premium_access",false);

            // Binding is asynchronous: mService stays null until mServiceConn reports the
            // connection, so billing calls made before then fail and are caught.
            Intent serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

            // A rebuilt screen reopens the logo that the saved progress has reached, not the one it was started on
            if (savedInstanceState != null) {
                // For example, a stored "nb_logo_lvl2" of "7" makes the rebuilt screen of level 2
                // open logo index 7.
                getIntent().putExtra("current_logo", current_pref.getString("nb_logo_lvl" + getIntent().getStringExtra("current_level"), "0"));
            }

            // Must come first, since nextLogo reads the tables and indexList filled here.
            InitVariables();

            // The toolbar text set here is the working balance that every later purchase, help and
            // reward parses and rewrites.
            InitTokens();

            //Generate next logo
            nextLogo();


            // These sizes use screen_height and screen_width, which GetScreenSize sets inside
            // nextLogo, so they must come after it.
            MyUtilities.ApplyLayoutParams(logoBarreSignInBtn,"LLP",screen_height/18, screen_height/12, 0, 0, 0, 0);
            MyUtilities.ApplyLayoutParams(findViewById(R.id.logoBarreAchievementBtn),"LLP",screen_height/20, screen_height/20, screen_width/20, 0, 0, 0);
            MyUtilities.ApplyLayoutParams(findViewById(R.id.logoBarreRankingBtn),"LLP",screen_height/20, screen_height/20, 0, 0, screen_width/20, 0);

            // The three restore steps need the button arrays built by nextLogo and must re-hide
            // pool buttons that its final loop made visible, so they run after it.
            InitRevealedLetters();

            InitExtraLettersRemoved();

            InitShowJokerButtons();

        }catch(Exception e){
            e.printStackTrace();
        }catch(OutOfMemoryError e){
            System.gc();
            Runtime.getRuntime().gc();
            recreate();
        }



}



    /**
     * Shows the stored coin balance; the toolbar text is the working balance that every purchase
     * and reward parses and rewrites.
     */
    public void InitTokens(){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        TextView tokens_txt = (TextView)findViewById(R.id.logoBarreTokensTxt);
        tokens_txt.setText(current_pref.getString("nb_coins", nb_start_tokens));

    }

    /**
     * Replays the letters bought with the show-letter help for the current logo, so they survive a
     * rebuilt screen.
     */
    public void InitRevealedLetters(){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The stored list holds answer positions separated by spaces, such as "0 3 " after two
        // reveals; trim drops the trailing space, and an empty list means nothing to replay.
        String items = current_pref.getString("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"list_letters_to_reveal", "").trim();

        if(!items.equalsIgnoreCase("")){

            String[] buttons_index = items.split(" ");

            for(String i : buttons_index){
                // Positions count across both words: a position at or past the first row's length
                // goes to the second row at that position minus the length, so with a 4-letter
                // first word, 5 goes to second-row slot 1.
                int ind = Integer.parseInt(i);

                // The pool button that carried this answer letter is hidden, and its letter is
                // locked into the slot in orange and disabled, as randomLetterClickProcess does
                // for a live reveal.
                btns_logo_random_letters[ind].setVisibility(View.INVISIBLE);
                if(ind < current_name_btns1.length) {
                    current_name_btns1[ind].setText(btns_logo_random_letters[ind].getText());
                    current_name_btns1[ind].setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                    current_name_btns1[ind].setEnabled(false);
                }else{
                    int ind2 = ind - current_name_btns1.length;
                    current_name_btns2[ind2].setText(btns_logo_random_letters[ind].getText());
                    current_name_btns2[ind2].setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                    current_name_btns2[ind2].setEnabled(false);
                }

            }

        }

    }


    /**
     * Re-applies a bought remove-letters help for this logo by hiding every filler button and
     * disabling the help button; without the flag the button is re-enabled.
     */
    public void InitExtraLettersRemoved(){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean present = current_pref.getBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"extralettersremoved", false);

        Button removeLetters_btn = (Button)findViewById(R.id.logoRemoveLettersBtn);

        if(present){

            for(Button btn : btns_extra_letters){

                if(btn != null){
                    btn.setVisibility(View.INVISIBLE);
                }
            }
            removeLetters_btn.setEnabled(false);

        }else{

            removeLetters_btn.setEnabled(true);

        }

    }

    /**
     * Shows the joker panel and disables the joker button when the joker was bought for this logo,
     * unless the level is already finished.
     */
    public void InitShowJokerButtons(){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean present = current_pref.getBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"showjokerbuttons",false);

        Button joker_btn = (Button)findViewById(R.id.logoJokerBtn);

        if(present && !isLastLogo){
            ViewVisible(findViewById(R.id.logoLayoutJoker));
            joker_btn.setEnabled(false);
        }else{
            ViewInvisible(findViewById(R.id.logoLayoutJoker));
            joker_btn.setEnabled(true);
        }

    }


    //The method get the current screen size
    public void GetScreenSize(){

        // Fills the screen fields through ManageScreenSize; with no window manager they keep their
        // earlier values, which are 0 on first use.
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        if(mWindowManager != null){
            Display mDisplay = mWindowManager.getDefaultDisplay();

            DisplayMetrics dm = getResources().getDisplayMetrics();

            screen_width = ManageScreenSize.GetScreenWidth(mDisplay,dm);
            screen_height = ManageScreenSize.GetScreenHeight(mDisplay,dm);
            screen_density = ManageScreenSize.GetScreenDensity(dm);
        }

    }



    /**
     * Plays the named animation on view and, when it ends, performs the action named by whatTodo;
     * btnFinal, btnTorevealFinal, indexFinal and dialog carry what that action needs. Running
     * actions from onAnimationEnd lets the effect finish before the screen changes.
     */
    public void ApplyAnimation(final View view,String animType,final String whatTodo,final Button btnFinal,final boolean btnTorevealFinal,final int indexFinal,final Dialog dialog){

        Animation animation = null;

        // Each type string maps to one animation resource; an unknown type leaves animation null,
        // so no listener is set and no action runs.
        if(animType.equalsIgnoreCase("anim_alpha")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_alpha);
        if(animType.equalsIgnoreCase("anim_scale")) animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_scale);
        if(animType.equalsIgnoreCase("anim_translate")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_translate);
        if(animType.equalsIgnoreCase("anim_rotation"))  animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_rotate);
        if(animType.equalsIgnoreCase("anim_set"))  animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_set);
        if(animType.equalsIgnoreCase("anim_fadeout")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_fadeout);
        if(animType.equalsIgnoreCase("anim_fadein")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.anim_fadein);
        if(animType.equalsIgnoreCase("anim_hold")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.hold);
        if(animType.equalsIgnoreCase("anim_pull_in_from_left")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pull_in_from_left);
        if(animType.equalsIgnoreCase("anim_pull_out_to_left")) animation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pull_out_to_left);

        view.startAnimation(animation);

        if(animation != null) {

            animation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {

                    // The action names are distinct, so at most one branch matches; an unknown
                    // name does nothing.
                    if(whatTodo.equalsIgnoreCase("click_tokens")){

                       tokensClick();

                    }


                    if (whatTodo.equalsIgnoreCase("click_back")) {

                        onBackPressed();

                    }

                    if(whatTodo.equalsIgnoreCase("click_joker")){

                        jokerClick();

                    }

                    // btnTorevealFinal is passed on as full_auto: true only for letters placed by
                    // the show-letter help.
                    if(whatTodo.equalsIgnoreCase("click_random_letter") && btnFinal != null){

                        randomLetterClickProcess(btnFinal,btnTorevealFinal);

                    }

                    // Tapping a filled slot returns its letter to the pool button recorded for
                    // that slot. indexFinal here is the slot's position within its own row, which
                    // is how both return arrays are indexed.
                    if(whatTodo.equalsIgnoreCase("click_logo_letter") && btnFinal != null && !btnFinal.getText().toString().equals("")){

                        ArrayList<Button> btnsList1 = new ArrayList<>(Arrays.asList(current_name_btns1));
                        // Membership in the first row's list decides which return array is used.
                        if(btnsList1.contains(btnFinal) && btns_retour1[indexFinal] != null){

                            btns_retour1[indexFinal].setVisibility(View.VISIBLE);
                            btns_retour1[indexFinal].setText(btnFinal.getText());

                        }else if(btns_retour2[indexFinal] != null){

                            btns_retour2[indexFinal].setVisibility(View.VISIBLE);
                            btns_retour2[indexFinal].setText(btnFinal.getText());

                        }
                        btnFinal.setText("");
                    }


                        // Opened from the joker dialog, so a later premium purchase also unlocks
                        // the joker for this logo.
                        if(whatTodo.equalsIgnoreCase("click_premium") && dialog != null){

                            premiumFromJoker=true;
                            PremiumClick();

                    }

                    // Opened from the success dialog, so a premium purchase then leaves the joker
                    // alone.
                    if(whatTodo.equalsIgnoreCase("nextLogo_click_premium")){
                            premiumFromJoker=false;
                            PremiumClick();
                    }

                    // Joker purchase: the balance is parsed from the toolbar text and, when it
                    // covers the cost, reduced and saved, and the joker is unlocked and flagged
                    // for this logo; otherwise the shop list opens. The dialog closes in both
                    // cases.
                    if(whatTodo.equalsIgnoreCase("click_item_ok") && dialog != null){

                        TextView tokens_txt = (TextView)findViewById(R.id.logoBarreTokensTxt);
                        int current_coins = Integer.parseInt(tokens_txt.getText().toString());

                        if(current_coins >= MyConstants.nbCoinsjokerLetter){

                            current_coins = current_coins - MyConstants.nbCoinsjokerLetter;
                            tokens_txt.setText(String.valueOf(current_coins));
                            saveSharedPref("nb_coins",tokens_txt.getText().toString(),"string");

                            ViewVisible(findViewById(R.id.logoLayoutJoker));

                            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = current_pref.edit();
                            editor.putBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"showjokerbuttons", true);
                            editor.apply();

                            Button joker_btn = (Button)findViewById(R.id.logoJokerBtn);
                            joker_btn.setEnabled(false);


                        }else{

                            buyProductsList(skuList,productList);

                        }
                        dialog.cancel();
                    }

                    // Show-letter help: finds the first empty slot, scanning the first row before
                    // the second, and reveals the answer letter for it, paying with coins or
                    // opening the shop when they are short.
                    if(whatTodo.equalsIgnoreCase("click_item_show_letter_ok") && dialog != null){

                        TextView tokens_txt = (TextView)findViewById(R.id.logoBarreTokensTxt);
                        int current_coins = Integer.parseInt(tokens_txt.getText().toString());

                        if(current_coins >= MyConstants.nbCoinsShowLetter){

                            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            String saved_items = current_pref.getString("lvl" + String.valueOf(curr_lvl_int) + "logo" + String.valueOf(curr_logo_int) + "list_letters_to_reveal", "");


                            // btn_index ends as a position in the whole answer without the
                            // underscore: a full first word "AB" and an empty second word give 2 +
                            // 0 = 2, while -1 means every slot is filled.
                            int btn_index=-1;

                            for(int i=0; i<current_name_btns1.length; i++)
                            {
                                if(current_name_btns1[i].getText().toString().equalsIgnoreCase("")){

                                    btn_index=i;
                                    break;
                                }
                            }

                            if(btn_index == -1 && (current_name_btns2 != null && current_name_btns2.length > 0)){

                                for(int k=0; k<current_name_btns2.length; k++){

                                    if(current_name_btns2[k].getText().toString().equalsIgnoreCase("")){
                                        btn_index=current_name_btns1.length + k;
                                        break;

                                    }
                                }
                            }

                            if(btn_index >= 0){

                                // The pool button that first carried the answer letter for that
                                // position; if the player has already moved it into a slot, any
                                // still-visible button with the same letter is used instead.
                                Button btn = btns_logo_random_letters[btn_index];
                                if((btn.getVisibility() != View.VISIBLE)) {
                                    for (Button button : btns_logo_random_letters) {
                                        if (button != null && button.getText().toString().equals(btn.getText().toString())) {
                                            if (button.getVisibility() == View.VISIBLE) {
                                                btn = button;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // Passing true makes randomLetterClickProcess lock the letter in
                                // place rather than leave it returnable.
                                randomLetterClick(btn,true);

                                SharedPreferences.Editor editor = current_pref.edit();
                                // The position is appended with a trailing space, the format
                                // InitRevealedLetters splits on a rebuilt screen.
                                String letter_index = saved_items + String.valueOf(btn_index) + " ";
                                editor.putString("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"list_letters_to_reveal", letter_index);

                                current_coins = current_coins - MyConstants.nbCoinsShowLetter;
                                tokens_txt.setText(String.valueOf(current_coins));
                                editor.putString("nb_coins", tokens_txt.getText().toString());
                                editor.apply();

                            }else{

                                // Shown when every slot already holds a letter, so there is
                                // nothing to reveal and no coins are taken.
                                Toast.makeText(getApplicationContext(),getString(R.string.logo_toast_empty_one_box),Toast.LENGTH_LONG).show();

                            }

                        }else{

                            buyProductsList(skuList,productList);

                        }
                        dialog.cancel();
                    }

                    // Remove-letters help: first sends back every slot whose letter differs from
                    // the answer at that position, then hides every filler button. This order
                    // means fillers that were sitting in slots are hidden too, rather than made
                    // visible again by the send-back.
                    if(whatTodo.equalsIgnoreCase("click_item_remove_letter_ok") && dialog != null){

                        TextView tokens_txt = (TextView)findViewById(R.id.logoBarreTokensTxt);
                        int current_coins = Integer.parseInt(tokens_txt.getText().toString());

                        if(current_coins >= MyConstants.nbCoinsRemoveLetters) {

                            String ln = logoName.replace("_","");

                            for (int i = 0; i < current_name_btns1.length; i++) {

                                // Slot i of the first row is compared with answer character i;
                                // logoLetterClickWithoutAnim leaves empty and dash slots
                                // unchanged.
                                if(!current_name_btns1[i].getText().toString().equalsIgnoreCase(String.valueOf(ln.charAt(i)))){
                                    logoLetterClickWithoutAnim(current_name_btns1[i],i);
                                }

                            }

                            if (current_name_btns2 != null && current_name_btns2.length > 0) {

                                for (int i = 0; i < current_name_btns2.length; i++) {

                                    // Second-row slots are checked against the answer at the first
                                    // row's length plus i.
                                    if(!current_name_btns2[i].getText().toString().equalsIgnoreCase(String.valueOf(ln.charAt(current_name_btns1.length + i)))){
                                        logoLetterClickWithoutAnim(current_name_btns2[i],current_name_btns1.length + i);
                                    }

                                }

                            }

                            for (Button btn : btns_extra_letters) {

                                if (btn != null) {
                                    btn.setVisibility(View.INVISIBLE);
                                }
                            }

                            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = current_pref.edit();
                            editor.putBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"extralettersremoved", true);
                            editor.apply();

                            current_coins = current_coins - MyConstants.nbCoinsRemoveLetters;
                            tokens_txt.setText(String.valueOf(current_coins));
                            editor.putString("nb_coins", tokens_txt.getText().toString());
                            // The same editor is reused after apply, and commit writes the new
                            // balance synchronously.
                            editor.commit();

                            Button removeLetters_btn = (Button) findViewById(R.id.logoRemoveLettersBtn);
                            removeLetters_btn.setEnabled(false);

                        }else{

                            buyProductsList(skuList,productList);

                        }

                        dialog.cancel();
                    }


                    // Close only dismisses the dialog; no coins change.
                    if(whatTodo.equalsIgnoreCase("click_item_close") && dialog != null){

                        dialog.cancel();

                    }

                    // Both video actions only show a message: that no video is available when
                    // online, or the connection message when offline; no coins are added.
                    if(whatTodo.equalsIgnoreCase("click_item_video") && dialog != null){

                        if(isNetworkAvailable()) {

                            Toast.makeText(getApplicationContext(), getString(R.string.global_toast_no_more_video_msg), Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getApplicationContext(), getString(R.string.game_services_verify_connexion_msg), Toast.LENGTH_LONG).show();

                        }

                    }

                    if(whatTodo.equalsIgnoreCase("click_video_double") && dialog != null){

                        if(isNetworkAvailable()) {

                            Toast.makeText(getApplicationContext(), getString(R.string.global_toast_no_more_video_msg), Toast.LENGTH_SHORT).show();

                        }else{

                            Toast.makeText(getApplicationContext(), getString(R.string.game_services_verify_connexion_msg), Toast.LENGTH_LONG).show();

                        }

                    }

                    // Adds the reward shown in the success dialog, records the star and score,
                    // then loads the next logo. updateScore runs before nextLogo so the saved
                    // progress uses the index before generateLogo advances it again.
                    if(whatTodo.equalsIgnoreCase("click_next") && dialog != null){

                        updateScore(Integer.valueOf(next_nb_coins.getText().toString()));

                        updateStars();

                        nextLogo();
                        dialog.cancel();

                    }

                    if(whatTodo.equalsIgnoreCase("click_show_letter_btn")){

                        ShowLetterClick();

                    }

                    if(whatTodo.equalsIgnoreCase("click_remove_letter_btn")){

                        RemoveLetterClick();

                    }

                    if(whatTodo.equalsIgnoreCase("click_premium_item_ok") && dialog != null){

                        // Owned in-app items are consumed before the premium purchase flow is
                        // started, which reports back with request code 1001.
                        consumeAllPurchase();
                        buyProductById("premium_pack");
                        dialog.cancel();

                    }
                    if(whatTodo.equalsIgnoreCase("click_connect")){

                        // Starts the sign-in flow of the game helper; success arrives in
                        // onSignInSucceeded.
                        beginUserInitiatedSignIn();

                    }
                    // The achievements and leaderboard screens open with request code 5001, which
                    // onActivityResult passes only to the game helper; when signed out a simple
                    // dialog says they are unavailable.
                    if(whatTodo.equalsIgnoreCase("click_show_achievements")){

                        if(isSignedIn()) {
                            try {
                                // Failures while opening the achievements screen are printed and
                                // the tap does nothing more.
                                Games.Achievements.load(getApiClient(),true);
                                startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 5001);

                            }catch(Exception e) {
                                e.printStackTrace();
                            }
                        }else{
                            BaseGameUtils.makeSimpleDialog(LogoActivity.this, getString(R.string.game_services_achievements_not_available_msg)).show();
                        }
                    }
                    if(whatTodo.equalsIgnoreCase("click_show_ranking")){

                        if(isSignedIn()) {
                            try {
                                // Any exception while opening the leaderboard is ignored silently.
                                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),getString(R.string.leaderboard_ranking)), 5001);
                            }catch (Exception e){

                            }
                        }else{
                            BaseGameUtils.makeSimpleDialog(LogoActivity.this, getString(R.string.game_services_leaderboards_not_available_msg)).show();
                        }
                    }
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    //Applies size, margins and gravity (-1 keeps the current value) to a view's layout params
    public void ApplyLayoutParams(View view, String layout_params_type,int height, int width, int left_margin,int top_margin, int right_margin, int bottom_margin,int gravity){

        // The cast must match the layout type of the view's parent, or a ClassCastException is
        // thrown. Because -1 is the "keep" marker and also equals MATCH_PARENT, this method cannot
        // set a size to match the parent, while WRAP_CONTENT (-2) passes through.
        if(layout_params_type.equalsIgnoreCase("RLP")) {

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
            if (height!=-1) params.height = height;
            if (width!=-1) params.width = width;
            // Margins change only when all four are given; a single -1 keeps all four.
            if(left_margin!=-1 && top_margin!=-1 && right_margin!=-1 && bottom_margin!=-1) params.setMargins(left_margin, top_margin, right_margin, bottom_margin);
            view.setLayoutParams(params);

        }

        if(layout_params_type.equalsIgnoreCase("LLP")) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
            if (height!=-1) params.height = height;
            if (width!=-1) params.width = width;
            if(left_margin!=-1 && top_margin!=-1 && right_margin!=-1 && bottom_margin!=-1) params.setMargins(left_margin, top_margin, right_margin, bottom_margin);
            // Gravity is applied only for LinearLayout parameters.
            if (gravity!=-1) params.gravity = gravity;

            view.setLayoutParams(params);

        }

    }

    public void ViewVisible(View view){

        view.setVisibility(View.VISIBLE);

    }

    /**
     * INVISIBLE keeps the view's space, so hiding a pool letter leaves a gap instead of shifting
     * the others; GONE frees the space.
     */
    public void ViewInvisible(View view){

        view.setVisibility(View.INVISIBLE);

    }

    public void ViewGone(View view){

        view.setVisibility(View.GONE);

    }


    /**
     * Builds the confirmation dialog of the remove-letters help from the shared dialog layout; OK
     * runs "click_item_remove_letter_ok", which pays and cancels this dialog, and close only
     * cancels it.
     */
    public void RemoveLetterClick(){

        final Dialog dialog = new Dialog(LogoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);

        View v1 = getLayoutInflater().inflate(R.layout.global_dialog_layout, null);

        LinearLayout dialogItemTopLayout = ((LinearLayout) v1.findViewById(R.id.dialogItemTopLayout));
        ApplyLayoutParams(dialogItemTopLayout,"LLP",screen_height/8, (screen_width/3)*2, -1, -1, -1, -1,-1);

        LinearLayout dialogItemDownLayout = ((LinearLayout) v1.findViewById(R.id.dialogItemDownLayout));
        ApplyLayoutParams(dialogItemDownLayout,"LLP", screen_height/8, (screen_width/3)*2, -1, -1, -1, -1,-1);

        TextView msg_remove_letters_txt = (TextView) v1.findViewById(R.id.dialogItemTopMsgTxt);
        // Text size is a fraction of the screen width turned into SP: at 1080 px and density 3,
        // 1080/25 is 43 by integer division, and 43/3 is about 14.3 SP.
        msg_remove_letters_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/25)/screen_density);
        msg_remove_letters_txt.setText(getString(R.string.logo_dialog_remove_letters_text_msg));

        TextView nb_removeLetters_coins = (TextView) v1.findViewById(R.id.dialogItemTopTokensTxt);
        nb_removeLetters_coins.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/25)/screen_density);
        nb_removeLetters_coins.setText(String.valueOf(MyConstants.nbCoinsRemoveLetters));

        ImageView removeLetters_coins_img = (ImageView) v1.findViewById(R.id.dialogItemTopTokensImg);
        ApplyLayoutParams(removeLetters_coins_img,"LLP", screen_height/36, screen_height/36, screen_width/100, screen_height/60, 0, screen_height/60,-1);

        Button premium_btn = (Button) v1.findViewById(R.id.dialogItemTopPremiumBtn);
        // The shared layout's premium button has no role in this dialog.
        premium_btn.setVisibility(View.GONE);

        LinearLayout dialogItemDownCloseBtn = (LinearLayout) v1.findViewById(R.id.dialogItemDownCloseBtn);
        ApplyLayoutParams(dialogItemDownCloseBtn,"LLP",screen_height/13, screen_height/13, screen_height/50, screen_height/50, screen_height/30, screen_height/50,-1);
        dialogItemDownCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_item_close", null,false,-1,dialog);
            }
        });

        LinearLayout dialogItemDownOkBtn = (LinearLayout) v1.findViewById(R.id.dialogItemDownOkBtn);
        ApplyLayoutParams(dialogItemDownOkBtn,"LLP",screen_height/13, screen_height/13, screen_height/30, screen_height/50, screen_height/50, screen_height/50,-1);
        dialogItemDownOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_item_remove_letter_ok", null,false,-1,dialog);
            }
        });


        // Two thirds of the screen wide and four elevenths tall, such as 720 by 696 px on a 1080
        // by 1920 screen.
        dialog.setContentView(v1, new LinearLayout.LayoutParams((screen_width/3)*2, (screen_height/11)*4));
        dialog.show();

    }

    /**
     * Same dialog as RemoveLetterClick with the show-letter message and cost; OK runs
     * "click_item_show_letter_ok".
     */
    public void ShowLetterClick(){

        final Dialog dialog = new Dialog(LogoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);

        View v = getLayoutInflater().inflate(R.layout.global_dialog_layout, null);

        LinearLayout dialogItemTopLayout = ((LinearLayout) v.findViewById(R.id.dialogItemTopLayout));
        ApplyLayoutParams(dialogItemTopLayout,"LLP",screen_height/8, (screen_width/3)*2, -1, -1, -1, -1,-1);

        LinearLayout dialogItemDownLayout = ((LinearLayout) v.findViewById(R.id.dialogItemDownLayout));
        ApplyLayoutParams(dialogItemDownLayout,"LLP", screen_height/8, (screen_width/3)*2, -1, -1, -1, -1,-1);

        TextView msg_show_letter_txt = (TextView) v.findViewById(R.id.dialogItemTopMsgTxt);
        msg_show_letter_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/25)/screen_density);
        msg_show_letter_txt.setText(getString(R.string.logo_dialog_show_letter_text_msg));

        TextView nb_ShowLetter_coins = (TextView) v.findViewById(R.id.dialogItemTopTokensTxt);
        nb_ShowLetter_coins.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/25)/screen_density);
        nb_ShowLetter_coins.setText(String.valueOf(MyConstants.nbCoinsShowLetter));

        ImageView ShowLetter_coins_img = (ImageView) v.findViewById(R.id.dialogItemTopTokensImg);
        ApplyLayoutParams(ShowLetter_coins_img,"LLP", screen_height/36, screen_height/36, screen_width/100, screen_height/60, 0, screen_height/60,-1);

        Button premium_btn = (Button) v.findViewById(R.id.dialogItemTopPremiumBtn);
        premium_btn.setVisibility(View.GONE);

        LinearLayout dialogItemDownCloseBtn = (LinearLayout) v.findViewById(R.id.dialogItemDownCloseBtn);
        ApplyLayoutParams(dialogItemDownCloseBtn,"LLP",screen_height/13, screen_height/13, screen_height/50, screen_height/50, screen_height/30, screen_height/50,-1);
        dialogItemDownCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_item_close", null,false,-1,dialog);
            }
        });

        LinearLayout dialogItemDownOkBtn = (LinearLayout) v.findViewById(R.id.dialogItemDownOkBtn);
        ApplyLayoutParams(dialogItemDownOkBtn,"LLP",screen_height/13, screen_height/13, screen_height/30, screen_height/50, screen_height/50, screen_height/50,-1);
        dialogItemDownOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_item_show_letter_ok", null,false,-1,dialog);
            }
        });


        dialog.setContentView(v, new LinearLayout.LayoutParams((screen_width/3)*2, (screen_height/11)*4));
        dialog.show();

    }


    /**
     * Lays out the board for the next logo of the level, or the level-complete view when none is
     * left. The pool letters and their index mapping are restored from preferences when saved for
     * this logo, and otherwise generated and saved. Each call resets the slots, pool texts and
     * click listeners before the new puzzle is filled in.
     */
    public void nextLogo(){

        // The screen fields must be set before any size below is computed.
        GetScreenSize();

        updateScoreAffichage();

        // Ten entries per row, one per slot button, all null until letters are placed.
        btns_retour1 = new Button[] {null,null,null,null,null,null,null,null,null,null};
        btns_retour2 = new Button[] {null,null,null,null,null,null,null,null,null,null};

        RelativeLayout logoLayoutBarre = (RelativeLayout) findViewById(R.id.logoLayoutBarre);
        logoLayoutBarre.setBackgroundResource(R.color.app_color);

        ApplyLayoutParams(logoLayoutBarre,"LLP",screen_height/10, -1, 0, 0, 0, 0,-1);

        LinearLayout barreLayoutTokens = (LinearLayout) findViewById(R.id.logoBarreLayoutTokens);
        ApplyLayoutParams(barreLayoutTokens,"RLP",screen_height/10, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, screen_width/50, 0,-1);
        // setOnClickListener replaces the previous listener, so repeating this on each call does
        // not stack handlers.
        barreLayoutTokens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_tokens", null,false,-1,null);
            }
        });

        ImageView barreTokensImg = (ImageView) findViewById(R.id.logoBarreTokensImg);
        ApplyLayoutParams(barreTokensImg,"LLP", screen_height/36, screen_height/36, 0, 0, 0, 0,-1);

        TextView barreTokensTxt = (TextView) findViewById(R.id.logoBarreTokensTxt);
        barreTokensTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/26)/screen_density);
        ApplyLayoutParams(barreTokensTxt,"LLP", screen_height/14, ViewGroup.LayoutParams.WRAP_CONTENT, screen_width/150, 0, screen_width/150, 0,-1);

        ImageView barreAddTokensImg = (ImageView) findViewById(R.id.logoBarreAddTokensImg);
        ApplyLayoutParams(barreAddTokensImg,"LLP", screen_height/38, screen_height/38, 0, 0, 0, 0,-1);

        TextView barrePlayerName = (TextView) findViewById(R.id.logoBarrePlayerName);
        barrePlayerName.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/22)/screen_density);

        TextView logoBarreBackBtn = (TextView) findViewById(R.id.logoBarreBackBtn);
        ApplyLayoutParams(logoBarreBackBtn,"RLP",screen_width/9, screen_width/9, screen_width/20, 0, 0, 0,-1);
        logoBarreBackBtn.setBackgroundResource(R.drawable.previous_white);
        logoBarreBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_translate", "click_back", null,false,-1,null);
            }
        });


        LinearLayout logoLayoutLogo = (LinearLayout) findViewById(R.id.logoLayoutLogo);
        ApplyLayoutParams(logoLayoutLogo,"LLP",screen_height/5*2, screen_height/5*2, 0, screen_height/30, 0, 0,Gravity.CENTER);

        ViewVisible(logoLayoutLogo);

        LinearLayout logoLayoutName1 = (LinearLayout) findViewById(R.id.logoLayoutName1);
        ApplyLayoutParams(logoLayoutName1,"RLP",(screen_height/13)-(screen_height/60), -1, 0, screen_height/30, 0, 0,-1);
        ViewVisible(logoLayoutName1);

        Button btnLetter1 = (Button) findViewById(R.id.logoLetter1);
        Button btnLetter2 = (Button) findViewById(R.id.logoLetter2);
        Button btnLetter3 = (Button) findViewById(R.id.logoLetter3);
        Button btnLetter4 = (Button) findViewById(R.id.logoLetter4);
        Button btnLetter5 = (Button) findViewById(R.id.logoLetter5);
        Button btnLetter6 = (Button) findViewById(R.id.logoLetter6);
        Button btnLetter7 = (Button) findViewById(R.id.logoLetter7);
        Button btnLetter8 = (Button) findViewById(R.id.logoLetter8);
        Button btnLetter9 = (Button) findViewById(R.id.logoLetter9);
        Button btnLetter10 = (Button) findViewById(R.id.logoLetter10);

        // Ten slot buttons per row; all start GONE and only the leading ones needed by the answer
        // are shown later.
        Button[] current_buttons = {btnLetter1,btnLetter2,btnLetter3,btnLetter4,btnLetter5,btnLetter6,btnLetter7,btnLetter8,btnLetter9,btnLetter10};
        for(Button btn : current_buttons){

            ViewGone(btn);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/24)/screen_density);
            btn.setTypeface(null, Typeface.BOLD_ITALIC);

        }


        LinearLayout logoLayoutName2 = (LinearLayout) findViewById(R.id.logoLayoutName2);
        ApplyLayoutParams(logoLayoutName2,"RLP",(screen_height/13)-(screen_height/60), -1, 0, 0, 0, 0,-1);
        ViewVisible(logoLayoutName2);

        Button btnLetter11 = (Button) findViewById(R.id.logoLetter11);
        Button btnLetter12 = (Button) findViewById(R.id.logoLetter12);
        Button btnLetter13 = (Button) findViewById(R.id.logoLetter13);
        Button btnLetter14 = (Button) findViewById(R.id.logoLetter14);
        Button btnLetter15 = (Button) findViewById(R.id.logoLetter15);
        Button btnLetter16 = (Button) findViewById(R.id.logoLetter16);
        Button btnLetter17 = (Button) findViewById(R.id.logoLetter17);
        Button btnLetter18 = (Button) findViewById(R.id.logoLetter18);
        Button btnLetter19 = (Button) findViewById(R.id.logoLetter19);
        Button btnLetter20 = (Button) findViewById(R.id.logoLetter20);

        Button[] current_buttons2 = {btnLetter11,btnLetter12,btnLetter13,btnLetter14,btnLetter15,btnLetter16,btnLetter17,btnLetter18,btnLetter19,btnLetter20};
        for(Button btn : current_buttons2){

            ViewGone(btn);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/24)/screen_density);
            btn.setTypeface(null, Typeface.BOLD_ITALIC);

        }


        LinearLayout logoLayoutRandomLetters = (LinearLayout) findViewById(R.id.logoLayoutRandomLetters);
        ApplyLayoutParams(logoLayoutRandomLetters,"RLP",((screen_height/45)*10)-(screen_height/120), -1, screen_height/120, screen_height/120, screen_height/120, screen_height/120,-1);
        ViewVisible(logoLayoutRandomLetters);

        Button rLetter1 = (Button) findViewById(R.id.randomLetter1);
        Button rLetter2 = (Button) findViewById(R.id.randomLetter2);
        Button rLetter3 = (Button) findViewById(R.id.randomLetter3);
        Button rLetter4 = (Button) findViewById(R.id.randomLetter4);
        Button rLetter5 = (Button) findViewById(R.id.randomLetter5);
        Button rLetter6 = (Button) findViewById(R.id.randomLetter6);
        Button rLetter7 = (Button) findViewById(R.id.randomLetter7);
        Button rLetter11 = (Button) findViewById(R.id.randomLetter11);
        Button rLetter12 = (Button) findViewById(R.id.randomLetter12);
        Button rLetter13 = (Button) findViewById(R.id.randomLetter13);
        Button rLetter14 = (Button) findViewById(R.id.randomLetter14);
        Button rLetter15 = (Button) findViewById(R.id.randomLetter15);
        Button rLetter16 = (Button) findViewById(R.id.randomLetter16);
        Button rLetter17 = (Button) findViewById(R.id.randomLetter17);
        Button rLetter21 = (Button) findViewById(R.id.randomLetter21);
        Button rLetter22 = (Button) findViewById(R.id.randomLetter22);
        Button rLetter23 = (Button) findViewById(R.id.randomLetter23);
        Button rLetter24 = (Button) findViewById(R.id.randomLetter24);
        Button rLetter25 = (Button) findViewById(R.id.randomLetter25);
        Button rLetter26 = (Button) findViewById(R.id.randomLetter26);
        Button rLetter27 = (Button) findViewById(R.id.randomLetter27);

        // The 21 pool buttons in a fixed order; saved pool texts and saved indexes refer to
        // positions in this array, so the order must not change.
        Button[] current_rBtns = {rLetter1,rLetter2,rLetter3,rLetter4,rLetter5,rLetter6,rLetter7,rLetter11,rLetter12,rLetter13,rLetter14,rLetter15,rLetter16,rLetter17,rLetter21,rLetter22,rLetter23,rLetter24,rLetter25,rLetter26,rLetter27};
        for(Button rBtn : current_rBtns){

            // Texts are cleared so generateRandomOtherLetters can tell which buttons did not get
            // an answer letter.
            rBtn.setText("");
            rBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/20)/screen_density);
            rBtn.setTypeface(null, Typeface.BOLD);

            ViewGone(rBtn);
        }

        Button logoJokerBtn = (Button) findViewById(R.id.logoJokerBtn);
        logoJokerBtn.setEnabled(true);

        // true when every logo of the level has been found
        boolean is_next_level = generateLogo();

        // Puzzle branch: restore or create the pool letters for this logo, then set up the slots.
        if(!is_next_level){

            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String randoms = current_pref.getString("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"randomlogoname","");

            // The saved string has one character per pool button in array order; an empty or
            // shorter-than-21 string counts as absent, and a new pool is generated and saved.
            if(randoms.equalsIgnoreCase("") || randoms.length() < 21) {

                generateRandomLogoLetters(current_rBtns,logoName);

                generateRandomOtherLetters(current_rBtns,logoName);

                StringBuilder rand_name = new StringBuilder();
                for(Button btn : current_rBtns){

                    rand_name.append(btn.getText().toString());

                }

                // Saved under the advanced logo index, like every other per-logo key.
                saveSharedPref("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"randomlogoname",rand_name.toString(),"string");

            }else{

                // Each saved character goes back onto the pool button at the same position.
                for(int i=0; i<randoms.length(); i++){

                    current_rBtns[i].setText(randoms.substring(i,i+1));

                }

                String extra_letters_index = current_pref.getString("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"btnsextralettersindex","");

                if(!extra_letters_index.equalsIgnoreCase("")){

                    // Indexes are joined with "-" and end with a dash, such as "5-12-0-"; split
                    // drops the empty last piece, giving pool buttons 5, 12 and 0 in order.
                    String [] buttons_index = extra_letters_index.split("-");
                    for(int j=0; j<buttons_index.length; j++){

                        btns_extra_letters[j] = current_rBtns[Integer.parseInt(buttons_index[j])];

                    }

                }

                String logo_letters_index = current_pref.getString("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"btnslogolandomlettersindex","");

                if(!logo_letters_index.equalsIgnoreCase("")){

                    String [] buttons_index = logo_letters_index.split("-");
                    for(int j=0; j<buttons_index.length; j++){

                        // Entry j again becomes the pool button holding answer character j, the
                        // same pairing generateRandomLogoLetters created.
                        btns_logo_random_letters[j] = current_rBtns[Integer.parseInt(buttons_index[j])];

                    }

                }

            }

            // The first word sets how many first-row slots are used; a word longer than ten
            // characters makes arraycopy throw.
            String[] logoSplit = logoName.split("_");

            current_name_btns1 = new Button[logoSplit[0].length()];
            System.arraycopy(current_buttons, 0, current_name_btns1, 0, logoSplit[0].length());
            String logoSplit2 = null;
            // Reset so a one-word answer leaves no second row behind from the previous logo.
            current_name_btns2 = null;
            if(logoName.contains("_")){
                logoSplit2 = logoSplit[1];
                current_name_btns2 = new Button[logoSplit2.length()];
                System.arraycopy(current_buttons2, 0, current_name_btns2, 0, logoSplit2.length());
            }

            // Used slots are shown in white; unused slots stay GONE from the reset above.
            for(Button btn : current_name_btns1){

                btn.setVisibility(View.VISIBLE);
                btn.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

            }

            if(current_name_btns2 != null && current_name_btns2.length > 0){

                for(Button btn : current_name_btns2){

                    btn.setVisibility(View.VISIBLE);
                    btn.setTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

                }
            }

            for(Button btn : current_rBtns){

                btn.setVisibility(View.VISIBLE);
            }

            int bt_margin = screen_height/200;


            int random_letter_size = screen_width/17*2;

            // The pool button side is the smaller of twice a seventeenth of the width and a
            // fourteenth of the height, minus two margins: on 1080 by 1920 px the margin is 9 and
            // the side is min(126, 137) - 18 = 108.
            if((random_letter_size - (bt_margin*2)) < ((screen_height/14) - (bt_margin*2))){
                random_letter_size = (screen_width/17*2) - (bt_margin*2);
            }else{
                random_letter_size = (screen_height/14) - (bt_margin*2);
            }

            // One layout-params object is shared by all 21 pool buttons; all get the same size, so
            // changing it for one button changes it for all.
            LinearLayout.LayoutParams lpr = (LinearLayout.LayoutParams)rLetter1.getLayoutParams();

            for(Button rBtn : current_rBtns){

                randomLetterLayoutParams(rBtn,random_letter_size,bt_margin,lpr);

            }

            // The joker button is as tall as three pool buttons plus margins: 3*108 + 4*9 = 360 px
            // in the example above, and one button wide.
            ApplyLayoutParams(logoJokerBtn,"LLP",((random_letter_size*3)+(bt_margin*4)), random_letter_size, bt_margin, bt_margin, bt_margin, bt_margin,-1);
            logoJokerBtn.setBackgroundResource(R.drawable.bgd_joker_btn);
            logoJokerBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/6)/screen_density);

            int letter_margin = screen_height/400;

            // Slot side is an eighteenth of the height minus four margins: 1920/18 = 106, margin
            // 1920/400 = 4, side 106 - 16 = 90 px.
            int location_width = (screen_height/18)-(letter_margin*4);

            // One params object is shared by all 20 slots; logoLetterLayoutParams also clears each
            // slot's text, which has to happen before dashes and revealed letters are written
            // back.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)btnLetter1.getLayoutParams();

            for(Button btn : current_buttons){

                logoLetterLayoutParams(btn,location_width,letter_margin,llp);

            }


            for(Button btn : current_buttons2){

                logoLetterLayoutParams(btn,location_width,letter_margin,llp);

            }

            Button logoRemoveLettersBtn = (Button) findViewById(R.id.logoRemoveLettersBtn);
            // The help buttons are two thirds of a pool button tall and two pool buttons wide: 72
            // by 216 px in the example.
            ApplyLayoutParams(logoRemoveLettersBtn,"LLP",(random_letter_size/3)*2, random_letter_size*2, bt_margin*2, bt_margin*2, bt_margin*2, bt_margin*2,-1);
            logoRemoveLettersBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_remove_letter_btn", null,false,-1,null);
                }
            });
            logoRemoveLettersBtn.setEnabled(true);

            Button logoShowLetterBtn = (Button) findViewById(R.id.logoShowLetterBtn);
            ApplyLayoutParams(logoShowLetterBtn,"LLP",(random_letter_size/3)*2, random_letter_size*2, bt_margin*2, bt_margin*2, bt_margin*2, bt_margin*2,-1);
            logoShowLetterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_show_letter_btn", null,false,-1,null);
                }
            });

            for(final Button rlBtn : current_rBtns){

                rlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // A pool tap fades the button out and places its letter as an ordinary,
                        // returnable move.
                        randomLetterClick(rlBtn,false);

                    }
                });

            }


            logoJokerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_scale", "click_joker", null,false,-1,null);
                }
            });

            // btnIndex is the position within the row, the convention ApplyAnimation uses for
            // btns_retour1 and btns_retour2.
            for(int k=0; k<current_buttons.length; k++){

                final Button llBtn = current_buttons[k];
                final int btnIndex = k;
                llBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        logoLetterClick(llBtn, btnIndex);

                    }
                });

            }

            for(int k=0; k<current_buttons2.length; k++){

                final Button llBtn = current_buttons2[k];
                final int btnIndex = k;
                llBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        logoLetterClick(llBtn, btnIndex);

                    }
                });
            }


            // Dash characters of the answer are shown in their slots from the start, disabled and
            // styled differently, so they count as filled and cannot be tapped.
            if(logoSplit[0].contains("-")) {

                for(int i=0; i<logoSplit[0].length();i++){
                    if(logoSplit[0].charAt(i)=='-') {
                        current_name_btns1[i].setText("-");
                        current_name_btns1[i].setEnabled(false);
                        current_name_btns1[i].setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.white));
                        current_name_btns1[i].setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.app_color));
                        current_name_btns1[i].setEnabled(false);
                    }
                }

            }else{
                // Without dashes every first-row slot is re-enabled, undoing slots locked by
                // reveals on the previous logo.
                for(Button btn : current_name_btns1) {
                    btn.setEnabled(true);
                }
            }

            if(logoSplit2 != null){

                if(logoSplit2.contains("-")) {

                    for(int k=0; k<logoSplit2.length();k++){
                        if(logoSplit2.charAt(k)=='-') {
                            current_name_btns2[k].setText("-");
                            current_name_btns2[k].setEnabled(false);
                            current_name_btns2[k].setBackgroundColor(ContextCompat.getColor(getApplicationContext(),android.R.color.white));
                            current_name_btns2[k].setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.app_color));
                            current_name_btns2[k].setEnabled(false);
                        }
                    }
                    // Pool buttons carrying a dash are hidden, since the dash already sits in its
                    // slot.
                    for(Button btn : current_rBtns){

                        if(btn.getText().toString().equalsIgnoreCase("-")){

                            btn.setVisibility(View.INVISIBLE);
                        }

                    }
                }else{
                    if(current_name_btns2!= null && current_name_btns2.length>0){
                    for(Button btn : current_name_btns2) {
                        btn.setEnabled(true);
                    }
                }
                }

            }

            // Every pool button carrying a dash is hidden and all others are shown, which is why
            // the restore steps in onCreate run after this loop.
            for(Button btn : current_rBtns){

                if(btn.getText().toString().equalsIgnoreCase("-")){

                    btn.setVisibility(View.INVISIBLE);
                }else{
                    btn.setVisibility(View.VISIBLE);
                }

            }


        }else{

            // Level complete: the badge loaded by generateLogo is shown lower down, the letter
            // areas are hidden, and isLastLogo keeps the joker panel closed.
            ApplyLayoutParams(logoLayoutLogo,"LLP",-1, -1, 0, screen_height/5, 0, 0,-1);

            ViewGone(logoLayoutRandomLetters);
            ViewGone(logoLayoutName1);
            ViewGone(findViewById(R.id.logoLayoutJoker));

            ViewVisible(logoLayoutLogo);
            // This later call wins, so the pool area ends INVISIBLE rather than GONE.
            ViewInvisible(logoLayoutRandomLetters);
            isLastLogo = true;
        }

    }

    /**
     * Writes one preference asynchronously; value_type picks the typed put. "int" parses the
     * value's text, "boolean" casts the value to Boolean, and any other type writes nothing.
     */
    public void saveSharedPref(String key, Object value,String value_type){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = current_pref.edit();
        if(value_type.equalsIgnoreCase("string")) editor.putString(key, value.toString());
        if(value_type.equalsIgnoreCase("int")) editor.putInt(key, Integer.parseInt(value.toString()));
        if(value_type.equalsIgnoreCase("boolean")) editor.putBoolean(key, (Boolean) value);

        editor.apply();

    }

    /**
     * Adds value to the toolbar balance and stores both the balance and the level progress.
     * Progress is curr_logo_int, already one past the solved logo, so it is the index of the next
     * logo to open: solving index 4 stores "5".
     */
    public void updateScore(int value){

        TextView logoBarreTokensTxt = (TextView)findViewById(R.id.logoBarreTokensTxt);
        int temp = Integer.parseInt(logoBarreTokensTxt.getText().toString()) + value;
        logoBarreTokensTxt.setText(String.format(Locale.getDefault(),"%d", temp));


        saveSharedPref("nb_logo_lvl"+String.valueOf(curr_lvl_int),String.valueOf(curr_logo_int),"string");
        saveSharedPref("nb_coins",logoBarreTokensTxt.getText().toString(),"string");

    }



    /**
     * Adds one to the total and per-level star counters and adds ten times curr_logo_int to the
     * score, so solving index 4 adds 50; signed-in players also get the leaderboard score and
     * achievement steps updated.
     */
    public void updateStars(){

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The total star count is stored as text, while the per-level counts and the score are
        // ints, so each must be read with its matching getter.
        int current_stars = Integer.parseInt(current_pref.getString("nb_stars", "0"));
        current_stars = current_stars + 1;

        saveSharedPref("nb_stars",String.valueOf(current_stars),"string");

        int temp = current_pref.getInt("my_score", 0);
        int curr_score = temp + (curr_logo_int * 10);

        saveSharedPref("my_score",curr_score,"int");

        String section = "nb_stars_";

        // Per-level counters use these fixed key names; a level above 5 would use the bare
        // "nb_stars_" key.
        switch(curr_lvl_int){
            case 0:
                section+="english";
                break;
            case 1:
                section+="spanish";
                break;
            case 2:
                section+="german";
                break;
            case 3:
                section+="italian";
                break;
            case 4:
                section+="french";
                break;
            case 5:
                section+="legend";
                break;
        }

        int local_stars = current_pref.getInt(section, 0);
        local_stars = local_stars + 1;

        saveSharedPref(section,local_stars,"int");

        if(isSignedIn()){

            // Update the scoreboard with the updated score
            Games.Leaderboards.submitScore(getApiClient(),
                    getString(R.string.leaderboard_ranking),
                    curr_score);

            // setStepsImmediate sets an absolute step count, so passing the stored totals brings
            // each achievement up to date even when earlier updates did not reach it.
            Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_brands_logo__expert),current_stars);
            Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_brands_logo__intermediate),current_stars);
            Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_brands_logo__beginner),current_stars);

            switch (curr_lvl_int){

                case 0:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_1__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_1__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_1__beginner),local_stars);

                    break;
                case 1:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_2__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_2__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_2__beginner),local_stars);

                    break;
                case 2:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_3__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_3__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_3__beginner),local_stars);

                    break;
                case 3:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_4__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_4__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_4__beginner),local_stars);

                    break;
                case 4:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_5__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_5__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_5__beginner),local_stars);

                    break;
                case 5:
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_6__expert),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_6__intermediate),local_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(),getString(R.string.achievement_level_6__beginner),local_stars);

                    break;

            }



        }

    }

    /**
     * Moves a pool letter into the first empty slot, searching the first row before the second,
     * then checks the answer once every slot is filled. With full_auto, used by the show-letter
     * help, the placed letter is locked; if the same letter already sits in a wrong slot, that
     * copy is taken back and its pool button is used instead.
     */
    public void randomLetterClickProcess(Button btn, boolean full_auto){

        int index1 = -1;
        int index2 = -1;
        boolean stopLoop1=false;

        for(int j=0; j<current_name_btns1.length; j++)
        {
            if(current_name_btns1[j].getText().toString().equals("")){
                index1 = j;
                stopLoop1=true;
                break;
            }
        }

        // The second row is only searched when the first row is full, so at most one of index1 and
        // index2 is set.
        if(!stopLoop1 && (current_name_btns2 != null && current_name_btns2.length > 0)){

            for(int k=0; k<current_name_btns2.length; k++){

                if(current_name_btns2[k].getText().toString().equals("")){
                    index2 = k;
                    break;
                }
            }
        }

        if(full_auto){

            // The target slot was chosen above, before any slot is freed here, so the freed slot
            // is not the one filled.
            String ln = logoName.replace("_","");
            boolean found = false;

            for (int i = 0; i < current_name_btns1.length; i++) {

                String btn_text = current_name_btns1[i].getText().toString();
                String found_ln = String.valueOf(ln.charAt(i));

                if(btn_text.equalsIgnoreCase(btn.getText().toString())){
                    if(!btn_text.equalsIgnoreCase(found_ln)) {
                        btn = logoLetterClickWithoutAnim(current_name_btns1[i], i);
                        found = true;
                        break;
                    }
                }

            }

            if (current_name_btns2 != null && current_name_btns2.length > 0 && !found) {

                for (int k = 0; k < current_name_btns2.length; k++) {

                    String btn_text = current_name_btns2[k].getText().toString();
                    String found_ln = String.valueOf(ln.charAt(current_name_btns1.length + k));

                    if(btn_text.equalsIgnoreCase(btn.getText().toString())){
                        if(!btn_text.equalsIgnoreCase(found_ln)) {
                            btn = logoLetterClickWithoutAnim(current_name_btns2[k], current_name_btns1.length + k);
                            break;
                        }
                    }
                }

            }

        }

        if(index1 >= 0){

            // The pool button becomes INVISIBLE and is recorded so a tap on the slot can return
            // its letter.
            ViewInvisible(btn);
            current_name_btns1[index1].setText(btn.getText());
            btns_retour1[index1] = btn;

            if(full_auto){

                // Revealed letters are orange, disabled and have no return entry, so they stay in
                // place.
                current_name_btns1[index1].setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                current_name_btns1[index1].setEnabled(false);
                btns_retour1[index1] = null;

            }
        }

        if(index2 >= 0){

            ViewInvisible(btn);
            current_name_btns2[index2].setText(btn.getText());

            btns_retour2[index2] = btn;


            if(full_auto){

                current_name_btns2[index2].setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
                current_name_btns2[index2].setEnabled(false);
                btns_retour2[index2] = null;
            }
        }

        // A wrong answer with every slot full does nothing and the player must send letters back;
        // a right one hides the board and opens the success dialog.
        if ((index1 >= 0 || index2 >= 0) && allLogoLettersFilled()) {

            if(verifyLogo()){

               ViewInvisible(findViewById(R.id.logoLayoutLogo));
               ViewInvisible(findViewById(R.id.logoLayoutName1));
               ViewInvisible(findViewById(R.id.logoLayoutName2));
               ViewInvisible(findViewById(R.id.logoLayoutRandomLetters));
               ViewInvisible(findViewById(R.id.logoLayoutJoker));

               DialogNextItemShow();

            }
        }
    }


    /**
     * Success dialog for the solved logo; it cannot be cancelled by back or by an outside touch,
     * so the player leaves it through one of its buttons, with "click_next" moving to the next
     * logo.
     */
    public void DialogNextItemShow(){

        final Dialog dialog = new Dialog(LogoActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        View v1 = getLayoutInflater().inflate(R.layout.next_dialog_layout, null);

        LinearLayout logoLayoutLogo = (LinearLayout) findViewById(R.id.logoLayoutLogo);
        LinearLayout nextLayoutLogo = (LinearLayout) v1.findViewById(R.id.nextLayoutLogo);
        // The params object is taken from the board's logo layout, not copied, so zeroing its
        // margins also zeroes them on the board until nextLogo sets them again.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoLayoutLogo.getLayoutParams();
        params.setMargins(0,0,0,0);
        nextLayoutLogo.setLayoutParams(params);

        ImageView nextLogoImg = (ImageView) v1.findViewById(R.id.nextLogoImg);
        // generateLogo has already advanced curr_logo_int, so the solved logo is at curr_logo_int
        // minus one.
        Picasso.with(getApplicationContext()).load(curr_logoIMG_list_ok[curr_logo_int- 1]).resize(screen_height/3, screen_height/3).into(nextLogoImg);

        Button nextPremiumBtn = (Button) v1.findViewById(R.id.nextPremiumBtn);
        // Players who already have premium do not see the premium offer here.
        if(!freeAccessPremium){
            nextPremiumBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/25)/screen_density);
            ApplyLayoutParams(nextPremiumBtn,"LLP",screen_height/16, (screen_width/2)+(screen_width/20), 0, 0, 0, screen_height/60,-1);
            nextPremiumBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "nextLogo_click_premium", null,false,-1,dialog);
                }
            });

        }else{

            nextPremiumBtn.setVisibility(View.GONE);

        }

        TextView nextNameTxt = (TextView) v1.findViewById(R.id.nextNameTxt);
        nextNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/20)/screen_density);
        nextNameTxt.setTypeface(null, Typeface.BOLD_ITALIC);
        nextNameTxt.setText(logoFullName);

        TextView nextCoinsTxt = (TextView) v1.findViewById(R.id.nextCoinsTxt);
        nextCoinsTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/26)/screen_density);
        nextCoinsTxt.setText(MyConstants.right_response_price);

        // Kept so "click_next" reads the reward from this dialog's text.
        next_nb_coins = nextCoinsTxt;

        Button nextLogoBtn = (Button) v1.findViewById(R.id.nextLogoBtn);
        ApplyLayoutParams(nextLogoBtn,"LLP",screen_height/15, screen_height/15, screen_height/100, screen_height/100, screen_height/100, screen_height/100, -1);
        nextLogoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_next", null,false,-1,dialog);
            }
        });

        Button nextDoubleCoinsVideoBtn = (Button) v1.findViewById(R.id.nextDoubleCoinsVideoBtn);
        ApplyLayoutParams(nextDoubleCoinsVideoBtn,"LLP",screen_height/15, screen_height/15, screen_height/100, screen_height/100, screen_height/100, screen_height/100, -1);
        nextDoubleCoinsVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAnimation(v, "anim_alpha", "click_video_double", null,false,-1,dialog);
            }
        });

        ImageView nextStarImg = (ImageView) v1.findViewById(R.id.nextStarImg);
        ApplyLayoutParams(nextStarImg,"LLP",screen_height/40, screen_height/40, 0, 0, 0, 0,-1);

        ImageView nextCoinsImg = (ImageView) v1.findViewById(R.id.nextCoinsImg);
        ApplyLayoutParams(nextCoinsImg,"LLP",screen_height/36, screen_height/36, screen_height/100, 0, 0, 0,-1);

        // Ten thirteenths of the width and ten fourteenths of the height: 830 by 1370 px on a 1080
        // by 1920 screen.
        dialog.setContentView(v1, new LinearLayout.LayoutParams((screen_width/13)*10, (screen_height/14)*10));
        dialog.show();

    }


    /**
     * Fades the pool button out, then places its letter through randomLetterClickProcess; -1
     * because no slot index is needed.
     */
    public void randomLetterClick(Button btn,boolean full_auto){
        ApplyAnimation(btn,"anim_fadeout","click_random_letter",btn,full_auto,-1,null);
    }


    /**
     * True when no slot in either row is empty; dash slots and locked letters count as filled.
     */
    public boolean allLogoLettersFilled(){

        for(Button button : current_name_btns1){
            if(button.getText().equals("")){
                return false;
            }
        }

        if(current_name_btns2 != null){
            for(Button button : current_name_btns2){
                if(button.getText().equals("")){
                    return false;
                }
            }
        }

        return true;

    }


    /**
     * Empty slots ignore taps; filled ones fade and return their letter through ApplyAnimation.
     */
    public void logoLetterClick(Button btn, int index){

        if(!btn.getText().toString().equalsIgnoreCase("")){
            ApplyAnimation(btn,"anim_fadein","click_logo_letter",btn,false,index,null);
        }

    }


    /**
     * Returns a slot's letter to its pool button without animation and gives back that button.
     * index is a position in the whole answer, unlike the row-relative index of logoLetterClick:
     * with a 4-letter first word, 6 means second-row slot 2. Returns null for an empty or dash
     * slot, or one with no recorded pool button such as a revealed letter.
     */
    public Button logoLetterClickWithoutAnim(Button btn,int index){

        int ind = index - current_name_btns1.length;
        String btn_txt = btn.getText().toString();

        if(!btn_txt.equals("") && !btn_txt.equals("-")){

            if((index < current_name_btns1.length) && (btns_retour1 != null && btns_retour1.length>index && btns_retour1[index] != null)){

                btns_retour1[index].setVisibility(View.VISIBLE);
                btns_retour1[index].setText(btn.getText());
                btn.setText("");

                return btns_retour1[index];

            }else{

                if((ind >= 0) && (btns_retour2 != null && btns_retour2.length>ind && btns_retour2[ind] != null)){

                    btns_retour2[ind].setVisibility(View.VISIBLE);
                    btns_retour2[ind].setText(btn.getText());
                    btn.setText("");

                    return btns_retour2[ind];
                }


            }

        }

        return null;
    }

    /**
     * Loads the logo at curr_logo_int and advances the index, returning false; past the end of the
     * level's list it shows the level badge and returns true. For a level of 20 logos,
     * curr_logo_int 20 means complete.
     */
    public boolean generateLogo(){

        if(curr_logo_int < indexList.size()) {

            logoName = indexList.get(curr_logo_int);

            logoFullName=curr_logo_list_full_name[curr_logo_int];

            LinearLayout logoLayoutLogo = (LinearLayout) findViewById(R.id.logoLayoutLogo);
            ImageView logoLogoImg = (ImageView) findViewById(R.id.logoLogoImg);

            // Resized to the logo layout's size set earlier in nextLogo, 768 px square on a 1920
            // px tall screen.
            Picasso.with(getApplicationContext()).load(curr_logoIMG_list[curr_logo_int]).resize(logoLayoutLogo.getLayoutParams().width, logoLayoutLogo.getLayoutParams().height).into(logoLogoImg);

            // The image gets an empty click listener, so taps on it do nothing.
            logoLogoImg.setClickable(true);
            logoLogoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Advanced right after loading, so all per-logo keys and the success image use index
            // plus one.
            curr_logo_int++;

            return false;
        }else{

            ImageView logoLogoImg = (ImageView) findViewById(R.id.logoLogoImg);

            Picasso.with(getApplicationContext()).load(badges_level_list[curr_lvl_int]).resize((screen_height/5)*2, (screen_height/5)*2).into(logoLogoImg);

            return true;

        }

    }



    /**
     * Starts the purchase flow for sku with billing API version 3; the result arrives in
     * onActivityResult with request code 1001, which is handled as the premium pack. With no
     * billing connection mService is null and the NullPointerException is caught, so nothing
     * happens.
     */
    public void buyProductById(String sku) {

        try {

            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            // The bundle's "BUY_INTENT" holds the pending intent of the purchase screen; without
            // it no screen is started.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                IntentSender intentSender=null;
                if (pendingIntent != null) {
                    intentSender = pendingIntent.getIntentSender();
                }
                if (intentSender != null) {
                    startIntentSenderForResult(intentSender, 1001, new Intent(), 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {

                e.printStackTrace();
            }

        } catch (RemoteException re) {

            re.printStackTrace();

        } catch (NullPointerException ne) {

            ne.printStackTrace();

        }

    }

    /**
     * Fetches prices for the given product ids and shows them in a shop list whose rows start
     * purchases. When the query returns a non-zero code, or fails so the bundle stays null, a
     * connection message is shown instead.
     */
    public void buyProductsList(final ArrayList<String> productIdList, final ArrayList<String> productList){

        Bundle skuDetails = new Bundle();

        skuDetails.putStringArrayList("ITEM_ID_LIST", productIdList);
        Bundle skuDetailsBundle = null;

        try {

            skuDetailsBundle = mService.getSkuDetails(3, getPackageName(), "inapp", skuDetails);

        } catch (RemoteException re) {

            re.printStackTrace();

        } catch (NullPointerException ne) {

            ne.printStackTrace();

        }

        try {
            int response = skuDetailsBundle.getInt("RESPONSE_CODE");

            if (response == 0) {
                ArrayList<String> responseList = skuDetailsBundle.getStringArrayList("DETAILS_LIST");
                // Prices follow productIdList order; position 0 gets a fixed label because that
                // row is not sold.
                productPriceList = new String[productIdList.size()];
                productPriceList[0]= getString(R.string.inapp_free_coins_price_btn);

                if(responseList != null) {
                    for (String thisResponse : responseList) {
                        JSONObject object = null;

                        String sku="";
                        String price="";
                        try {
                            object = new JSONObject(thisResponse);
                            sku = object.getString("productId");
                            price = object.getString("price");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Each returned detail is matched to its position by productId, so the
                        // store may return details in any order.
                        for(String x : productIdList){
                            if(sku.equals(x)){
                                productPriceList[productIdList.indexOf(x)] = price;
                                break;
                            }
                        }
                    }
                }

               // Row text joins each product name with its price, in the same order as the ids.
               products_list = new String[productIdList.size()];

               for(int i=0; i < productIdList.size(); i++){

                    products_list[i] = productList.get(i)+" - "+productPriceList[i];

                }

                AccessoriesAdapter accessoriesAdapter = new AccessoriesAdapter(productIdList);

                AlertDialog.Builder builder = new AlertDialog.Builder(LogoActivity.this);

                // setItems makes the dialog a list; its adapter is replaced below by
                // AccessoriesAdapter, whose rows handle their own taps, so this listener stays
                // empty.
                builder.setItems(products_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialogCoins = builder.create();

                alertDialogCoins.setCanceledOnTouchOutside(false);
                alertDialogCoins.show();

                ListView lv = alertDialogCoins.getListView();

                lv.setDivider(null);
                lv.setDividerHeight(0);
                lv.setAdapter(accessoriesAdapter);

                Button okBtn = alertDialogCoins.getButton(DialogInterface.BUTTON_POSITIVE);
                ApplyLayoutParams(okBtn,"LLP",screen_height/12, screen_width/10, -1, -1, -1, -1,-1);
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,(screen_width/18)/screen_density);
                okBtn.setTextColor(ContextCompat.getColor(getApplicationContext(),android.R.color.black));
                okBtn.setBackgroundResource(R.drawable.bgd_random_letter_btn);
            }else{

                Toast.makeText(getApplicationContext(),getString(R.string.game_services_verify_connexion_msg),Toast.LENGTH_LONG).show();

            }

        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),getString(R.string.game_services_verify_connexion_msg),Toast.LENGTH_LONG).show();
        }

    }




    /**
     * Consumes every owned in-app item by its purchase token so it can be bought again; failures
     * are printed and the rest is skipped.
     */
    public void consumeAllPurchase(){

        Bundle purchasedBundle = null;
        try {

            purchasedBundle = mService.getPurchases(3, getPackageName(), "inapp", null);

            int response = purchasedBundle.getInt("RESPONSE_CODE");

            if (response == 0) {

                ArrayList<String> responseList = purchasedBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                if(responseList != null){
                    for (String purchasedData : responseList) {

                        JSONObject jsonObject = new JSONObject(purchasedData);
                        String token = jsonObject.getString("purchaseToken");

                        mService.consumePurchase(3, getPackageName(), token);

                    }
                }
            }

        } catch (RemoteException re) {

            re.printStackTrace();

        } catch (JSONException je) {

            je.printStackTrace();

        } catch (NullPointerException ne) {

            ne.printStackTrace();

        }

    }



    /**
     * Shows a panel-styled progress dialog while owned items are consumed and the shop list is
     * built, then dismisses it.
     */
    public void tokensClick(){

            final ProgressDialog mConsumeDialog= new ProgressDialog(LogoActivity.this, android.R.style.Theme_Panel);
            mConsumeDialog.setCancelable(false);
            mConsumeDialog.setCanceledOnTouchOutside(false);
            mConsumeDialog.show();

            consumeAllPurchase();

            buyProductsList(skuList,productList);


            mConsumeDialog.dismiss();

    }



    /**
     * Without premium, opens the joker offer dialog with its coin cost, a premium offer, a video
     * button, close and OK; OK pays through "click_item_ok". With premium the joker is unlocked at
     * once and saved for this logo.
     */
    public void jokerClick(){

        if(!freeAccessPremium) {
             // Stored in a field so onActivityResult can close it after a premium purchase.
             dialogJoker = new Dialog(LogoActivity.this);
            dialogJoker.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialogJoker.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialogJoker.setCanceledOnTouchOutside(false);

            View v1 = getLayoutInflater().inflate(R.layout.global_dialog_layout, null);

            LinearLayout dialogItemTopLayout = ((LinearLayout) v1.findViewById(R.id.dialogItemTopLayout));
            ApplyLayoutParams(dialogItemTopLayout, "LLP", screen_height / 8, (screen_width / 3) * 2, -1, -1, -1, -1, -1);

            LinearLayout dialogItemDownLayout = ((LinearLayout) v1.findViewById(R.id.dialogItemDownLayout));
            ApplyLayoutParams(dialogItemDownLayout, "LLP", screen_height / 8, (screen_width / 3) * 2, -1, -1, -1, -1, -1);

            TextView gift_item_text_msg_txt = (TextView) v1.findViewById(R.id.dialogItemTopMsgTxt);
            gift_item_text_msg_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);

            TextView gift_item_token_txt = (TextView) v1.findViewById(R.id.dialogItemTopTokensTxt);
            gift_item_token_txt.setText(String.valueOf(MyConstants.nbCoinsjokerLetter));
            gift_item_token_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);

            ImageView gift_item_token_img = (ImageView) v1.findViewById(R.id.dialogItemTopTokensImg);
            ApplyLayoutParams(gift_item_token_img, "LLP", screen_height / 36, screen_height / 36, screen_width / 100, screen_height / 60, 0, screen_height / 60, -1);

            Button gift_premium_btn = (Button) v1.findViewById(R.id.dialogItemTopPremiumBtn);
            gift_premium_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);
            ApplyLayoutParams(gift_premium_btn, "LLP", screen_height / 16, (screen_width / 2) + (screen_width / 15), 0, screen_height / 60, 0, 0, -1);
            gift_premium_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_premium", null, false, -1, dialogJoker);
                }
            });

            Button gift_video_btn = (Button) v1.findViewById(R.id.dialogItemTopVideoBtn);
            gift_video_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);
            ApplyLayoutParams(gift_video_btn, "LLP", screen_height / 16, (screen_width / 2) + (screen_width / 15), 0, 0, 0, 0, -1);
            gift_video_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_item_video", null, false, -1, dialogJoker);
                }
            });


            gift_video_btn.setVisibility(View.VISIBLE);

            LinearLayout gift_item_close_btn = (LinearLayout) v1.findViewById(R.id.dialogItemDownCloseBtn);
            ApplyLayoutParams(gift_item_close_btn, "LLP", screen_height / 13, screen_height / 13, screen_height / 50, screen_height / 50, screen_height / 30, screen_height / 50, -1);
            gift_item_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_item_close", null, false, -1, dialogJoker);
                }
            });

            gift_item_ok_btn = (LinearLayout) v1.findViewById(R.id.dialogItemDownOkBtn);
            ApplyLayoutParams(gift_item_ok_btn, "LLP", screen_height / 13, screen_height / 13, screen_height / 30, screen_height / 50, screen_height / 50, screen_height / 50, -1);
            gift_item_ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_item_ok", null, false, -1, dialogJoker);
                }
            });

            // Height grows by a twentieth of the screen while the video button shows: 870 + 96 =
            // 966 px on a 1920 px screen.
            int dialog_height = (screen_height / 11) * 5;
            if (gift_video_btn.getVisibility() == View.VISIBLE)
                dialog_height += screen_height / 20;

            LinearLayout.LayoutParams dialog_params = new LinearLayout.LayoutParams((screen_width / 3) * 2, dialog_height);
            dialogJoker.setContentView(v1, dialog_params);
            dialogJoker.show();
        }else{

            // Premium players get the joker panel straight away, with the same flag and disabled
            // button as a paid joker.
            ViewVisible(findViewById(R.id.logoLayoutJoker));

            SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = current_pref.edit();
            editor.putBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"showjokerbuttons", true);
            editor.apply();

            Button joker_btn = (Button)findViewById(R.id.logoJokerBtn);
            joker_btn.setEnabled(false);

        }

    }


    /**
     * Without premium, opens the premium offer with a price line from ManageInAppPurchases; OK
     * runs "click_premium_item_ok". With premium only a message is shown.
     */
    public void PremiumClick(){

        if(!freeAccessPremium) {

            final Dialog dialog = new Dialog(LogoActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(false);

            View v = getLayoutInflater().inflate(R.layout.global_dialog_layout, null);

            LinearLayout dialogItemTopLayout = ((LinearLayout) v.findViewById(R.id.dialogItemTopLayout));
            ApplyLayoutParams(dialogItemTopLayout, "LLP", screen_height / 8, (screen_width / 3) * 2, -1, -1, -1, -1, -1);

            LinearLayout dialogItemDownLayout = ((LinearLayout) v.findViewById(R.id.dialogItemDownLayout));
            ApplyLayoutParams(dialogItemDownLayout, "LLP", screen_height / 8, (screen_width / 3) * 2, -1, -1, -1, -1, -1);
            dialogItemDownLayout.setBackgroundResource(R.drawable.bgd_dialog_item_down_premium);

            TextView gift_item_text_msg_txt = (TextView) v.findViewById(R.id.dialogItemTopMsgTxt);
            gift_item_text_msg_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);
            gift_item_text_msg_txt.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.holo_orange_light));
            gift_item_text_msg_txt.setText(getString(R.string.inapp_dialog_premium_text_msg) + ManageInAppPurchases.getPricePremiumPack(getPackageName(), mService, LogoActivity.this));

            ApplyLayoutParams(gift_item_text_msg_txt, "LLP", -1, -1, 0, screen_height / 60, 0, 0, -1);

            TextView gift_item_token_txt = (TextView) v.findViewById(R.id.dialogItemTopTokensTxt);
            gift_item_token_txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screen_width / 25) / screen_density);
            // The coin count is hidden and the icon shows the premium image instead, since this
            // offer is not paid in coins.
            gift_item_token_txt.setVisibility(View.GONE);

            ImageView gift_item_token_img = (ImageView) v.findViewById(R.id.dialogItemTopTokensImg);
            ApplyLayoutParams(gift_item_token_img, "LLP", -1, -1, 0, screen_height / 50, 0, screen_height / 60, -1);
            gift_item_token_img.setImageResource(R.drawable.premium);

            Button gift_premium_btn = (Button) v.findViewById(R.id.dialogItemTopPremiumBtn);
            gift_premium_btn.setVisibility(View.GONE);

            LinearLayout gift_item_close_btn = (LinearLayout) v.findViewById(R.id.dialogItemDownCloseBtn);
            ApplyLayoutParams(gift_item_close_btn, "LLP", screen_height / 13, screen_height / 13, screen_height / 50, screen_height / 50, screen_height / 30, screen_height / 50, -1);
            gift_item_close_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_item_close", null, false, -1, dialog);
                }
            });

            LinearLayout gift_item_ok_btn = (LinearLayout) v.findViewById(R.id.dialogItemDownOkBtn);
            ApplyLayoutParams(gift_item_ok_btn, "LLP", screen_height / 13, screen_height / 13, screen_height / 30, screen_height / 50, screen_height / 50, screen_height / 50, -1);
            gift_item_ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApplyAnimation(v, "anim_alpha", "click_premium_item_ok", null, false, -1, dialog);
                }
            });


            dialog.setContentView(v, new LinearLayout.LayoutParams((screen_width / 3) * 2, (screen_height / 11) * 5));
            dialog.show();

        }else{

            Toast.makeText(getApplicationContext(),getString(R.string.inapp_premium_congrats_msg),Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Handles purchase results: 1001 is the premium flow from buyProductById, 1002 a shop row.
     * Every result, including these, is then passed to the game helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 1001) {

                if (resultCode == RESULT_OK) {

                    TextView logoBarreTokensTxt = (TextView) findViewById(R.id.logoBarreTokensTxt);
                    // Premium adds 500 coins and sets the premium flags both in memory and in
                    // preferences.
                    int temp = Integer.parseInt(logoBarreTokensTxt.getText().toString()) + 500;
                    logoBarreTokensTxt.setText(String.format(Locale.getDefault(),"%d", temp));
                    saveSharedPref("nb_coins", logoBarreTokensTxt.getText().toString(), "string");

                    SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = current_pref.edit();

                    editor.putBoolean("stop_all_ads", true);
                    stopAds = true;
                    editor.putBoolean("free_premium_access", true);
                    freeAccessPremium = true;
                    editor.putBoolean("option_premium_disabled", true);

                    // Only when premium was bought from the joker dialog is the joker unlocked for
                    // the current logo.
                    if(premiumFromJoker){

                        editor.putBoolean("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"showjokerbuttons", true);
                        ViewVisible(findViewById(R.id.logoLayoutJoker));
                        Button joker_btn = (Button)findViewById(R.id.logoJokerBtn);
                        joker_btn.setEnabled(false);

                    }

                    editor.apply();

                    // Closes the joker dialog if one was ever opened.
                    if(dialogJoker!=null){
                        dialogJoker.cancel();
                    }

                }
            }

            if (requestCode == 1002) {

                if (resultCode == RESULT_OK) {

                    try {
                        // The purchase JSON names the bought product; a null extra skips the
                        // update.
                        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                        if (purchaseData !=null) {
                            JSONObject jo = new JSONObject(purchaseData);
                            String sku = jo.getString("productId");

                            // The premium pack bought from the shop gets the same 500 coins and
                            // flags as request 1001, without the joker unlock.
                            if (sku.equalsIgnoreCase("premium_pack")) {

                                TextView logoBarreTokensTxt = (TextView) findViewById(R.id.logoBarreTokensTxt);
                                int temp = Integer.parseInt(logoBarreTokensTxt.getText().toString()) + 500;
                                logoBarreTokensTxt.setText(String.format(Locale.getDefault(),"%d", temp));
                                saveSharedPref("nb_coins", logoBarreTokensTxt.getText().toString(), "string");

                                SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = current_pref.edit();

                                editor.putBoolean("stop_all_ads", true);
                                stopAds = true;
                                editor.putBoolean("free_premium_access", true);
                                freeAccessPremium = true;
                                editor.putBoolean("option_premium_disabled", true);
                                editor.apply();

                            } else {

                                // Coins come from the product id text before "tokens", so
                                // "2500tokens" adds 2500.
                                int coins_to_add = Integer.parseInt(sku.substring(0, sku.indexOf("tokens")));
                                TextView logoBarreTokensTxt = (TextView) findViewById(R.id.logoBarreTokensTxt);
                                int temp = Integer.parseInt(logoBarreTokensTxt.getText().toString()) + coins_to_add;
                                logoBarreTokensTxt.setText(String.format(Locale.getDefault(),"%d", temp));
                                saveSharedPref("nb_coins", logoBarreTokensTxt.getText().toString(), "string");
                            }

                            // The shop list closes once a purchase has been credited.
                            if (alertDialogCoins != null) {
                                alertDialogCoins.cancel();
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }

            // Runs after the purchase branches for every request code, so the 5001 screens and any
            // other results reach the game helper.
            mHelper.onActivityResult(requestCode, resultCode, data);
        }catch(Exception e){

            e.printStackTrace();
        }


    }


    //Check if word composed is the word wanted.
    public boolean verifyLogo(){

        // Joins the slot texts, with an underscore between the rows, and compares the result with
        // logoName ignoring case: slots "AB" and "CD" give "AB_CD".
        StringBuilder current_logo = new StringBuilder();

        for(Button btn : current_name_btns1){

            current_logo.append(btn.getText().toString());

        }

        if(current_name_btns2 != null && current_name_btns2.length > 0){

            current_logo.append("_");

            for(Button btn : current_name_btns2){

                current_logo.append(btn.getText().toString());

            }
        }

        return current_logo.toString().equalsIgnoreCase(logoName);
    }


    //This method generates the random logo letters
    public void generateRandomLogoLetters(Button[] allBtns, String logo){


        // Positions 0 to 20 are shuffled to decide which pool button gets each answer letter: with
        // a shuffle starting 7, 2, 15 and answer "ABC", A goes on button 7, B on 2 and C on 15,
        // saved as "7-2-15-". The answer without the underscore must not be longer than the button
        // array.
        ArrayList<Integer> randomNumbers = new ArrayList<>();

        for(int i=0; i<allBtns.length; i++){

            randomNumbers.add(i);

        }

        Collections.shuffle(randomNumbers);

        StringBuilder logoRibbonBtnsText = new StringBuilder();

        String ln = logo.replace("_","");

        // Replaced with one entry per answer character, so entry i pairs with answer position i.
        btns_logo_random_letters = new Button[ln.length()];

        for(int i=0; i <ln.length(); i++)
        {

            if(ln.charAt(i) != ('_')){
                allBtns[randomNumbers.get(i)].setText(Character.toString(ln.charAt(i)));
                btns_logo_random_letters[i] = allBtns[randomNumbers.get(i)];
                logoRibbonBtnsText.append(randomNumbers.get(i).toString());
                logoRibbonBtnsText.append("-");
            }
        }

        saveSharedPref("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"btnslogolandomlettersindex",logoRibbonBtnsText.toString(),"string");

    }


    //This method generates the random extra letters
    public void generateRandomOtherLetters(Button[] allBtns, String logo){

        // A fresh array of 21 so no filler from an earlier logo remains.
        btns_extra_letters = new Button[21];

        String ln = logo.replace("_","");

        // Fillers are drawn only from letters absent from the answer, so they can never complete
        // it: for answer "ABC" the choice is the other 23 letters, and repeats are allowed.
        String allEmptyLetters="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        for(int i=0; i<ln.length(); i++)
        {

            allEmptyLetters = allEmptyLetters.replace(ln.substring(i,i+1),"");


        }

        Random r = new Random();

        int idx = 0;

        StringBuilder otherBtnsText= new StringBuilder();

        // Buttons filled here are recorded by position and saved as dash-joined indexes for
        // restoring.
        for (int i = 0; i < allBtns.length; i++) {

            Button allBtn = allBtns[i];

            if (allBtn.getText() == "") {

                String tempLet = Character.toString(allEmptyLetters.charAt(r.nextInt(allEmptyLetters.length())));

                allBtn.setText(tempLet);
                btns_extra_letters[idx] = allBtn;
                otherBtnsText.append(Integer.toString(i));
                otherBtnsText.append("-");
                idx++;
            }
        }

        saveSharedPref("lvl"+String.valueOf(curr_lvl_int)+"logo"+String.valueOf(curr_logo_int)+"btnsextralettersindex",otherBtnsText.toString(),"string");

    }

    /**
     * Sizes a slot square, clears its text and resets its background; the caller passes one params
     * object for all slots.
     */
    public void logoLetterLayoutParams(Button btn,int location_width,int bt_margin,LinearLayout.LayoutParams llp){

        llp.width = location_width;
        llp.height = location_width;
        llp.setMargins(bt_margin,bt_margin,bt_margin,bt_margin);
        btn.setLayoutParams(llp);
        btn.setText("");
        btn.setBackgroundResource(R.drawable.bgd_logo_letter_btn);

    }


    /**
     * Sizes a pool button square and restyles it; the caller shares one params object across all
     * pool buttons.
     */
    public void randomLetterLayoutParams(Button btn,int random_letter_size,int bt_margin,LinearLayout.LayoutParams lpr){

        lpr.width = random_letter_size;
        lpr.height = random_letter_size;
        lpr.setMargins(bt_margin,bt_margin,bt_margin,bt_margin);
        btn.setLayoutParams(lpr);

        btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.app_color));
        btn.setBackgroundResource(R.drawable.bgd_random_letter_btn);

    }



    /**
     * Rows of the shop list: the count comes from products_list and the content from the parallel
     * product, description, price and image lists; tapping a paid row starts its purchase with
     * request code 1002.
     */
    private class AccessoriesAdapter extends BaseAdapter {

        private ArrayList<String> skuproductlist;

        AccessoriesAdapter(ArrayList<String> skuproductlist){

            this.skuproductlist = skuproductlist;

        }

        @Override
        public int getCount() {
            return products_list.length;
        }

        @Override
        public String getItem(int position) {
            return products_list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            AccessoriesViewHolder ahv;

            // Recycled rows keep their looked-up views in a holder stored as the view tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.list_item_layout, parent, false);
                ahv = new AccessoriesViewHolder();

                ahv.listItemProductImg = (ImageView) view.findViewById(R.id.listItemProductImg);
                ahv.listItemProductNameTxt = (TextView) view.findViewById(R.id.listItemProductNameTxt);
                ahv.listItemProductDescriptionTxt = (TextView) view.findViewById(R.id.listItemProductDescriptionTxt);
                ahv.listItemProductPriceTxt = (TextView) view.findViewById(R.id.listItemProductPriceTxt);

                view.setTag(ahv);

            } else {

                ahv = (AccessoriesViewHolder) view.getTag();
            }

            Picasso.with(getApplicationContext()).load(coinsIMG_list[position]).resize(screen_width / 12, screen_width / 12).into(ahv.listItemProductImg);

            // Text sizes follow the screen width but are capped: at 1080 px and density 3, names
            // get 49/3, about 16.3 SP, descriptions 36/3 = 12 SP, and prices 90% of the name size.
            float product_name_size = (screen_width/22)/screen_density;
            float product_description_size = (screen_width/30)/screen_density;

            if(product_name_size > 22) product_name_size = 22;
            if(product_description_size > 16) product_description_size = 16;


            ahv.listItemProductNameTxt.setText(productList.get(position));
            ahv.listItemProductNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,product_name_size);

            ahv.listItemProductDescriptionTxt.setText(descriptionList.get(position));
            ahv.listItemProductDescriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,product_description_size);

            ahv.listItemProductPriceTxt.setText(productPriceList[position]);
            ahv.listItemProductPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,(product_name_size*9)/10);
            ahv.listItemProductPriceTxt.setTypeface(null, Typeface.BOLD);

            // A new listener is set on each bind, so a recycled row acts for its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Row 0 is the free-coins entry: it only shows a message and never starts
                        // a purchase.
                        if(position == 0){

                            if(isNetworkAvailable()){

                                Toast.makeText(getApplicationContext(),getString(R.string.global_toast_no_more_video_msg),Toast.LENGTH_LONG).show();

                            }else{

                                Toast.makeText(getApplicationContext(),getString(R.string.game_services_verify_connexion_msg),Toast.LENGTH_LONG).show();

                            }

                        }else{

                            // The row position indexes the product id list passed to the
                            // constructor, which buyProductsList gives in skuList order.
                            String sku = skuproductlist.get(position);

                            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                            try {
                                IntentSender intentSender = null;
                                if (pendingIntent != null) {
                                    intentSender = pendingIntent.getIntentSender();
                                }
                                if (intentSender != null) {
                                    startIntentSenderForResult(intentSender, 1002, new Intent(), 0, 0, 0);
                                }

                            } catch (IntentSender.SendIntentException e) {

                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            });


            return view;
        }


    }





    /**
     * Cached views of one shop row, stored as the row view's tag.
     */
    private static class AccessoriesViewHolder {

        ImageView listItemProductImg;
        TextView listItemProductNameTxt;
        TextView listItemProductDescriptionTxt;
        private TextView listItemProductPriceTxt;

    }

    @Override
    public void onSignInFailed() {

    }

    /**
     * After sign-in, the stored totals are pushed to the leaderboard and achievements, skipping
     * counters still at zero, then the toolbar shows the player's name and the signed-in block.
     */
    @Override
    public void onSignInSucceeded() {

        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int current_stars = Integer.parseInt(current_pref.getString("nb_stars", "0"));
        int en_stars = current_pref.getInt("nb_stars_english", 0);
        int sp_stars = current_pref.getInt("nb_stars_spanish", 0);
        int ge_stars = current_pref.getInt("nb_stars_german", 0);
        int it_stars = current_pref.getInt("nb_stars_italian", 0);
        int fr_stars = current_pref.getInt("nb_stars_french", 0);
        int le_stars = current_pref.getInt("nb_stars_legend", 0);
        int curr_score = current_pref.getInt("my_score", 0);

        if(isSignedIn()) {

            try {
                // Update the scoreboard with the updated score
                Games.Leaderboards.submitScore(getApiClient(),
                        getString(R.string.leaderboard_ranking),
                        curr_score);

                // Only totals above zero are sent, so a player with no stars sets no achievement
                // steps.
                if (current_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__expert), current_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__intermediate), current_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__beginner), current_stars);

                }

                if (en_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__expert), en_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__intermediate), en_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__beginner), en_stars);
                }


                if (sp_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__expert), sp_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__intermediate), sp_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__beginner), sp_stars);
                }

                if (ge_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__expert), ge_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__intermediate), ge_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__beginner), ge_stars);
                }


                if (it_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__expert), it_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__intermediate), it_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__beginner), it_stars);
                }


                if (fr_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__expert), fr_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__intermediate), fr_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__beginner), fr_stars);

                }

                if (le_stars > 0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__expert), le_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__intermediate), le_stars);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__beginner), le_stars);
                }

            }catch (Exception e){
                e.printStackTrace();
            }


        }

        updateScoreAffichage();
        logoBarreSignOutBtn.setVisibility(View.VISIBLE);
        logoBarreSignInBtn.setVisibility(View.GONE);

    }

    /**
     * Shows the first word of the signed-in player's display name, or "Guest" when signed out or
     * when no player is returned.
     */
    public void updateScoreAffichage(){

        TextView my_name_txt = (TextView) findViewById(R.id.logoBarrePlayerName);
        SharedPreferences current_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        current_pref.getInt("my_score", 0);

        String name = "Guest";

        if(isSignedIn()) {

            Player player = Games.Players.getCurrentPlayer(getApiClient());
            if(player != null) {
                name = player.getDisplayName().split(" ")[0];
            }

        }

        my_name_txt.setText(name);
    }
}

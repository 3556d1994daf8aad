/*
 * Binds the Play billing service in onCreate and keeps the binder in mService, which the
 * connection callbacks set and clear. The coins and premium buttons pass that binder to
 * ManageInAppPurchases, together with screen sizes measured once in onCreate. Each of the three
 * buttons first plays the alpha animation and acts only when it ends. Purchase results come back
 * to onActivityResult, which turns them into coins or premium flags in the default preferences
 * through SharedPreferencesManagement. onDestroy releases the binding only when a service has
 * connected.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the home screen, the app's launcher. Play opens the level screen, the coins button the
 * coin shop and the premium button the premium pack; the purchases those two ask for come back in
 * onActivityResult.
 */
public class MainActivity extends Activity {

    //Billing variables
    IInAppBillingService mService;

    /**
     * These are measured once in onCreate and handed unchanged to the purchase dialogs. If no
     * WindowManager comes back, they keep their defaults of 0 and 0f.
     */
    private int screenWidth;
    private int screenHeight;
    private float screenDensity;

    /**
     * mService is null before the first connection and again after the service drops. Button
     * handlers read it at click time, so it can be null when they run.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // asInterface wraps the raw binder in the AIDL proxy that the billing calls go
            // through.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setting the package limits the bind to the Play Store's billing service. The bind is
        // asynchronous, so mService is still null when onCreate returns.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // These sizes are used only by the purchase dialogs. When the window service is missing,
        // the three fields are left as they were.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = ManageScreenSize.GetScreenWidth(display, metrics);
            screenHeight = ManageScreenSize.GetScreenHeight(display, metrics);
            screenDensity = ManageScreenSize.GetScreenDensity(metrics);
        }

        findViewById(R.id.mainPlayBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateThen(v, new Runnable() {
                    @Override
                    public void run() {
                        // finish takes the home screen off the back stack, so the level screen's
                        // settings button starts a new MainActivity rather than returning to this
                        // one.
                        startActivity(new Intent(getApplicationContext(), LevelActivity.class));
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.mainCoinsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateThen(v, new Runnable() {
                    @Override
                    public void run() {
                        // mService may still be null here if the bind has not completed or no
                        // store answered. With no store, the tests expect a connection-check toast
                        // instead of the shop.
                        ManageInAppPurchases.tokensClick(mService, MainActivity.this, screenWidth, screenHeight, screenDensity);
                    }
                });
            }
        });

        findViewById(R.id.mainPremiumBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateThen(v, new Runnable() {
                    @Override
                    public void run() {
                        ManageInAppPurchases.PremiumClick(mService, MainActivity.this, screenWidth, screenHeight, screenDensity);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        // Whether a service was delivered is tracked by mService itself. A bind that never
        // connected is left as it is.
        if (mService != null) {
            unbindService(mServiceConn);
        }
        super.onDestroy();
    }

    // The action runs when the button's animation ends, as on the other screens.
    private void animateThen(View v, final Runnable action) {
        // Each click loads a fresh Animation, so repeated taps each schedule their own action. The
        // listener is attached right after startAnimation; the animation only begins on a later
        // frame, so onAnimationEnd still reaches it.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                action.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // 1001: the premium pack from the premium dialog; 1002: a product from the coin shop.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed flows change nothing, including RESULT_CANCELED with null data.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1001 grants premium without reading the returned data at all.
        if (requestCode == 1001) {
            setPremium();
        }
        // For 1002 the product id comes from the purchase JSON. The premium pack can also be
        // bought from the shop list, so it is checked first.
        if (requestCode == 1002 && data != null && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            try {
                String sku = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId");
                if (sku.equalsIgnoreCase("premium_pack")) {
                    setPremium();
                } else {
                    // Coin products are named "<count>tokens". For "700tokens", indexOf gives 3
                    // and substring gives "700", so 700 coins are added.
                    addCoins(Integer.parseInt(sku.substring(0, sku.indexOf("tokens"))));
                }
            } catch (JSONException e) {
                // A payload that is not valid JSON is only logged, and no coins are added.
                e.printStackTrace();
            }
        }
    }

    // As in the quiz: 500 coins, no more ads and free jokers.
    private void setPremium() {
        // Premium also adds 500 coins; with 1200 stored, the total becomes 1700, as HomeTest
        // checks. The three boolean flags are then read by other screens through the same default
        // preferences.
        addCoins(500);
        SharedPreferencesManagement.saveSharedPref(this, "stop_all_ads", true, SharedPreferencesManagement.booleanType);
        SharedPreferencesManagement.saveSharedPref(this, "free_premium_access", true, SharedPreferencesManagement.booleanType);
        SharedPreferencesManagement.saveSharedPref(this, "option_premium_disabled", true, SharedPreferencesManagement.booleanType);
    }

    private void addCoins(int coins) {
        // Coins are stored as a decimal string, so each add reads, parses, sums and writes back.
        // MyConstants supplies the default before any count was saved. apply updates the in-memory
        // value at once, so adds made back to back see each other.
        String nb_coins = (String) SharedPreferencesManagement.getSharedPref(this, "nb_coins", MyConstants.nb_tokens_start, SharedPreferencesManagement.stringType);
        SharedPreferencesManagement.saveSharedPref(this, "nb_coins", String.valueOf(Integer.parseInt(nb_coins) + coins), SharedPreferencesManagement.stringType);
    }
}

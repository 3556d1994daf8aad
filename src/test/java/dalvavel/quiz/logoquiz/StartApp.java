package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host would, under Robolectric, on a common phone's screen: the billing
 * stand-in is bound where the Play Store's service would be, the manifest's launcher activity is
 * launched, and the screen is written to target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h914dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("320tokens", "0,99 €");
        PRICES.put("premium_pack", "2,49 €");
        PRICES.put("700tokens", "1,99 €");
        PRICES.put("1540tokens", "3,99 €");
        PRICES.put("2500tokens", "5,99 €");
        PRICES.put("3580tokens", "7,99 €");
        PRICES.put("4800tokens", "9,99 €");
    }

    /** Serves the billing stand-in for the Play Store's bind intent. */
    static StandInBillingService bindStore(Map<String, String> prices) {
        Application app = RuntimeEnvironment.getApplication();
        StandInBillingService store = new StandInBillingService(app, prices);
        // The shadow hands the store to a bindService call with an equal intent, so the action and
        // package must match the ones the app binds with.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    @Test
    public void start() throws Exception {
        bindStore(PRICES);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A manifest without a launcher gives a null intent and fails here; a launcher class that
        // is not an Activity fails in asSubclass.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // decor view gets measured.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so a quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; screen written to target/screen.png");
    }
}

/*
 * Static view helpers. One rewrites a view's layout size and margins. The other plays a named
 * animation and, when it ends, runs one of two dialog actions: closing the dialog, or consuming
 * owned purchases and asking for the premium pack. A private lookup turns the animation name into
 * a resource id and falls back to the alpha animation.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.vending.billing.IInAppBillingService;

import static dalvavel.quiz.logoquiz.MyConstants.RelativeLP;
import static dalvavel.quiz.logoquiz.MyConstants.click_item_close;
import static dalvavel.quiz.logoquiz.MyConstants.click_premium_item_ok;

@SuppressWarnings("HardCodedStringLiteral")
class MyUtilities {

    //Applies size and margins (-1 keeps the current value) to a view's layout params
    static void ApplyLayoutParams(View view, String layout_params_type, int height, int width, int left_margin, int top_margin, int right_margin, int bottom_margin) {

        // The cast has to match the parent's layout type: RelativeLP picks RelativeLayout params
        // and any other string picks LinearLayout params. Both are MarginLayoutParams, so the code
        // after the cast is shared.
        ViewGroup.MarginLayoutParams params = layout_params_type.equalsIgnoreCase(RelativeLP)
                ? (RelativeLayout.LayoutParams) view.getLayoutParams()
                : (LinearLayout.LayoutParams) view.getLayoutParams();
        if (height != -1) params.height = height;
        if (width != -1) params.width = width;
        // Margins are all or nothing: a single -1 among the four leaves every margin unchanged.
        // For example, (10, -1, 10, 10) sets none of them.
        if (left_margin != -1 && top_margin != -1 && right_margin != -1 && bottom_margin != -1) params.setMargins(left_margin, top_margin, right_margin, bottom_margin);
        // Setting the params again makes the view request a new layout with the new values.
        view.setLayoutParams(params);
    }

    //Plays the animation on the view, then does what was asked once it ends
    static void ApplyAnimation(final IInAppBillingService mService, final Activity myAct, View view, String animType, final String whatTodo, final Dialog dialog) {

        Animation animation = AnimationUtils.loadAnimation(myAct.getApplicationContext(), getAnimationId(animType));
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                // whatTodo is matched ignoring case. An unknown value does nothing, and both
                // actions need a non-null dialog.
                if (whatTodo.equalsIgnoreCase(click_item_close) && dialog != null) {
                    dialog.cancel();
                }

                if (whatTodo.equalsIgnoreCase(click_premium_item_ok) && dialog != null) {
                    // Owned purchases are consumed before the pack is asked for. QuizTest expects
                    // an owned "320tokens" to be gone afterwards and a request with code 1001 to
                    // be sent.
                    ManageInAppPurchases.consumeAllPurchase(mService, myAct);
                    ManageInAppPurchases.buyPremiumPack(mService, myAct);
                    dialog.cancel();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private static int getAnimationId(String animType) {

        if (animType.equalsIgnoreCase(MyConstants.anim_scale)) return R.anim.anim_scale;
        if (animType.equalsIgnoreCase(MyConstants.anim_translate)) return R.anim.anim_translate;
        if (animType.equalsIgnoreCase(MyConstants.anim_rotation)) return R.anim.anim_rotate;
        if (animType.equalsIgnoreCase(MyConstants.anim_set)) return R.anim.anim_set;
        if (animType.equalsIgnoreCase(MyConstants.anim_fadeout)) return R.anim.anim_fadeout;
        if (animType.equalsIgnoreCase(MyConstants.anim_fadein)) return R.anim.anim_fadein;
        if (animType.equalsIgnoreCase(MyConstants.anim_hold)) return R.anim.hold;
        if (animType.equalsIgnoreCase(MyConstants.anim_pull_in_from_left)) return R.anim.pull_in_from_left;
        if (animType.equalsIgnoreCase(MyConstants.anim_pull_out_to_left)) return R.anim.pull_out_to_left;
        // Any name that matches none of the constants gets the alpha animation.
        return R.anim.anim_alpha;
    }
}

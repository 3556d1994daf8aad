/*
 * Runs the in-game shop for coin packs and the premium pack through the Google Play In-app Billing
 * service (API version 3), reached through the IInAppBillingService binder that callers pass in.
 * tokensClick first consumes every owned in-app purchase, then queries prices for seven SKUs and
 * lists them in an AlertDialog whose ListView is backed by AccessoriesAdapter; tapping a row
 * launches the Play purchase flow with request code 1002. buyPremiumPack launches the premium
 * purchase with request code 1001. PremiumClick builds a custom dialog showing the premium price
 * that getPricePremiumPack fetches. The label, price, description and image arrays are static
 * fields that buyProductsList fills and the adapter reads, so the adapter works only after that
 * method has run.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static dalvavel.quiz.logoquiz.MyConstants.LinearLP;
import static dalvavel.quiz.logoquiz.MyConstants.anim_fadein;
import static dalvavel.quiz.logoquiz.MyConstants.anim_fadeout;
import static dalvavel.quiz.logoquiz.MyConstants.click_item_close;
import static dalvavel.quiz.logoquiz.MyConstants.click_premium_item_ok;

@SuppressWarnings("HardCodedStringLiteral")
class ManageInAppPurchases {

    /**
     * One display string per SKU, "label - price", built by buyProductsList; its length sets the
     * adapter's row count.
     */
    private static String[] products_list;
    /**
     * Prices from Play, stored at the same index as their SKU; an entry stays null when Play
     * returned no detail for that SKU.
     */
    private static String[] productPriceList;
    /**
     * Row subtitles, in SKU order.
     */
    private static ArrayList<String> descriptionList;
    /**
     * Drawable ids for the row icons, in SKU order.
     */
    private static int[] coinsIMG_list;
    /**
     * The coins dialog being shown; a row cancels it once that row's purchase flow has been
     * launched.
     */
    private static AlertDialog alertDialogCoins;

    /**
     * Asks Play for every owned in-app item and consumes each one by its purchaseToken, so none is
     * owned afterwards. A remote, JSON or null failure is printed and stops the loop, and items
     * consumed before it stay consumed.
     */
    static void consumeAllPurchase(IInAppBillingService mService, Activity myAct) {
        try {
            Bundle ownedItems = mService.getPurchases(3, myAct.getPackageName(), "inapp", null);
            // 0 is the billing OK code; any other code leaves the purchases untouched.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                // Each entry is a purchase JSON string, from which only purchaseToken is read.
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                if (ownedSkus != null) {
                    for (String SkuString : ownedSkus) {
                        JSONObject jsonObject = new JSONObject(SkuString);
                        String purchaseToken = jsonObject.getString("purchaseToken");
                        mService.consumePurchase(3, myAct.getPackageName(), purchaseToken);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the Play purchase flow for premium_pack; the result arrives in the activity's
     * onActivityResult with request code 1001.
     */
    static void buyPremiumPack(IInAppBillingService mService, Activity myAct) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, myAct.getPackageName()
                    , "premium_pack", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            // A null bundle throws NullPointerException, which is caught below; a bundle without
            // BUY_INTENT leaves pendingIntent null and nothing is launched.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            try {
                IntentSender intentSender = null;
                if (pendingIntent != null) {
                    intentSender = pendingIntent.getIntentSender();
                }
                if (intentSender != null) {
                    // No extra intent data or flags are passed; 1001 differs from the 1002 used by
                    // rows of the coins list.
                    myAct.startIntentSenderForResult(intentSender, 1001, new Intent(), 0, 0, 0);
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the coins shop: fixes seven SKUs with matching labels, subtitles and icons, fetches
     * their prices from Play, then shows them in a dialog. Only a price query answering code 0
     * shows the dialog; any other result shows a short toast asking the user to check the
     * connection.
     */
    private static void buyProductsList(IInAppBillingService mService, Activity myAct,int screenWidth,int screenHeight,float screenDensity) {

        // products list
        coinsIMG_list = new int[]{R.drawable.coins1, R.drawable.premium, R.drawable.coins2,
                R.drawable.coins3, R.drawable.coins4, R.drawable.coins5, R.drawable.coins6};
        // Index i of this list, productList, descriptionList and coinsIMG_list all describe the
        // same product, so the four must change together and keep the same length.
        ArrayList<String> skuproductlist = new ArrayList<>();
        skuproductlist.add("320tokens");
        skuproductlist.add("premium_pack");
        skuproductlist.add("700tokens");
        skuproductlist.add("1540tokens");
        skuproductlist.add("2500tokens");
        skuproductlist.add("3580tokens");
        skuproductlist.add("4800tokens");
        ArrayList<String> productList = new ArrayList<>();
        productList.add("320 " + myAct.getString(R.string.inapp_coins_label));
        productList.add(myAct.getString(R.string.inapp_pack_premium_title));
        productList.add("700 " + myAct.getString(R.string.inapp_coins_label));
        productList.add("1540 " + myAct.getString(R.string.inapp_coins_label));
        productList.add("2500 " + myAct.getString(R.string.inapp_coins_label));
        productList.add("3580 " + myAct.getString(R.string.inapp_coins_label));
        productList.add("4800 " + myAct.getString(R.string.inapp_coins_label));

        // get price
        descriptionList = new ArrayList<>();
        descriptionList.add(myAct.getString(R.string.inapp_first_price_description));
        descriptionList.add(myAct.getString(R.string.inapp_dialog_premium_text_msg));
        descriptionList.add("+ 10%");
        descriptionList.add("+ 20%");
        descriptionList.add("+ 30%");
        descriptionList.add("+ 40%");
        descriptionList.add(myAct.getString(R.string.inapp_best_offer_description) + " (+50%)");
        // ITEM_ID_LIST is the key under which getSkuDetails reads the requested SKUs.
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuproductlist);
        Bundle skuDetails = null;
        try {
            skuDetails = mService.getSkuDetails(3, myAct.getPackageName(), "inapp", querySkus);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If the query threw, skuDetails is null, getInt throws NullPointerException, and response
        // stays -1, which leads to the toast.
        int response = -1;
        try {
            response = skuDetails.getInt("RESPONSE_CODE");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");
            // Sized to the SKU list so each price lands at its SKU's position, whatever order Play
            // returns the details in.
            productPriceList = new String[skuproductlist.size()];
            if (responseList != null) {
                for (String thisResponse : responseList) {
                    JSONObject object;
                    // With these empty defaults, a detail that fails to parse matches no SKU and
                    // is skipped.
                    String sku = "";
                    String price = "";
                    try {
                        object = new JSONObject(thisResponse);
                        sku = object.getString("productId");
                        price = object.getString("price");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                    // Example: a detail with productId 700tokens matches index 2, so its price
                    // goes into productPriceList[2].
                    for (String s : skuproductlist) {
                        if (sku.equals(s)) {
                            // get the price in the good order
                            productPriceList[skuproductlist.indexOf(s)] = price;
                            break;
                        }
                    }
                }
            }

            // products list
            products_list = new String[skuproductlist.size()];
            // Example: with a price of 1.99 for the first SKU, row 0 reads "320 <coins label> -
            // 1.99".
            for (int i = 0; i < skuproductlist.size(); i++) {
                products_list[i] = productList.get(i) + " - " + productPriceList[i];
            }

            AccessoriesAdapter adapter =
                    new AccessoriesAdapter(skuproductlist, myAct, mService,productList,screenWidth,screenDensity);

            AlertDialog.Builder builder = new AlertDialog.Builder(myAct);
            // The no-op listener only makes the dialog build a ListView; the adapter set below
            // replaces these plain rows and handles taps itself.
            builder.setItems(products_list, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                }
            });

            alertDialogCoins = builder.create();
            // The dialog can be left with the back key or closes when a row is tapped, but not by
            // touching outside it.
            alertDialogCoins.setCanceledOnTouchOutside(false);
            alertDialogCoins.show();
            ListView list = alertDialogCoins.getListView();
            list.setDivider(null);
            list.setDividerHeight(0);
            list.setAdapter(adapter);
            Button myButton = alertDialogCoins.getButton(DialogInterface.BUTTON_POSITIVE);
            MyUtilities.ApplyLayoutParams(myButton,LinearLP,screenHeight/12, screenWidth/10,-1,-1,-1,-1);
            // Dividing pixels by density gives sp: a 1080 px wide screen at density 3 gives
            // 1080/18 = 60, then 60/3 = 20 sp.
            myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screenWidth / 18) / screenDensity);
            myButton.setTextColor(ContextCompat.getColor(myAct.getApplicationContext(), android.R.color.black));
            myButton.setBackgroundResource(R.drawable.bgd_random_letter_btn);

        } else {
            Toast.makeText(myAct.getApplicationContext(), myAct.getString(R.string.game_services_verify_connexion_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for the coins button: shows a non-cancellable panel, consumes owned purchases,
     * builds and shows the price list, then dismisses the panel. The consume step runs first, so
     * coin packs bought earlier are no longer owned when the list is offered. Both billing calls
     * run synchronously between show and dismiss.
     */
    static void tokensClick(final IInAppBillingService mService, final Activity myAct, final int screenWidth, final int screenHeight, final float screenDensity) {

        final ProgressDialog progress = new ProgressDialog(myAct,
                android.R.style.Theme_Panel);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        consumeAllPurchase(mService,myAct);
        buyProductsList(mService, myAct, screenWidth,screenHeight,screenDensity);

        progress.dismiss();
    }

    /**
     * Keeps the four views of a list_item_layout row so getView need not look them up again when a
     * row view is reused.
     */
    private static class AccessoriesViewHolder {
        ImageView listItemProductImg;
        TextView listItemProductNameTxt;
        TextView listItemProductDescriptionTxt;
        private TextView listItemProductPriceTxt;
    }

    /**
     * Renders each shop row from the static arrays filled by buyProductsList, indexed by row
     * position, and starts the purchase of the tapped row's SKU.
     */
    private static class AccessoriesAdapter extends BaseAdapter {

        private Activity currentAct;
        IInAppBillingService mService;
        private ArrayList<String> skuproductlist;
        private ArrayList<String> productList;
        int screen_width;
        float screen_density;

        AccessoriesAdapter(ArrayList<String> skuproductlist, Activity currentAct, IInAppBillingService mService
                ,ArrayList<String> productList,int screen_width,float screen_density) {
            this.skuproductlist = skuproductlist;
            this.currentAct = currentAct;
            this.mService = mService;
            this.screen_width = screen_width;
            this.screen_density = screen_density;
            this.productList = productList;
        }

        /**
         * The row count comes from the static products_list, which has one entry per SKU given to
         * this adapter.
         */
        public int getCount() {

            return products_list.length;
        }

        public String getItem(int i) {

            return products_list[i];
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled view and its holder when one is given; otherwise inflates a row and
         * stores a new holder as its tag.
         */
        public View getView(final int position, View view, ViewGroup parent) {

            AccessoriesViewHolder holder;

            if (view == null) {

                view = currentAct.getLayoutInflater().inflate(R.layout.list_item_layout, parent, false);
                holder = new AccessoriesViewHolder();
                holder.listItemProductImg = (ImageView) view.findViewById(R.id.listItemProductImg);
                holder.listItemProductNameTxt = (TextView) view.findViewById(R.id.listItemProductNameTxt);
                holder.listItemProductDescriptionTxt = (TextView) view.findViewById(R.id.listItemProductDescriptionTxt);
                holder.listItemProductPriceTxt = (TextView) view.findViewById(R.id.listItemProductPriceTxt);

                view.setTag(holder);
            } else {
                holder = (AccessoriesViewHolder) view.getTag();
            }

            // image
            Picasso.with(currentAct.getApplicationContext()).load(coinsIMG_list[position])
                    .resize((screen_width/12),(screen_width/12)).into(holder.listItemProductImg);

            // name
            float text_size = (screen_width/22) / screen_density;
            // Caps name text at 22 sp: a 1440 px wide screen at density 2 gives 1440/22 = 65, then
            // 32.5, so 22 is used.
            if (text_size > 22) {
                text_size = 22;
            }
            holder.listItemProductNameTxt.setText(productList.get(position));
            holder.listItemProductNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);

            // description
            float description_text_size = (screen_width/30) / screen_density;
            // Description text is capped at 16 sp the same way, from a thirtieth of the screen
            // width.
            if (description_text_size > 16) {
                description_text_size = 16;
            }
            holder.listItemProductDescriptionTxt.setText(descriptionList.get(position));
            holder.listItemProductDescriptionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,description_text_size);

            // price
            holder.listItemProductPriceTxt.setText(productPriceList[position]);
            // Price text is nine tenths of the capped name size.
            holder.listItemProductPriceTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, (text_size*9)/10);
            holder.listItemProductPriceTxt.setTypeface(null, Typeface.BOLD);

            // click buy item
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A new listener is set each time the row is bound, so a recycled view
                        // buys the SKU of its current position.
                        String product_clicked = skuproductlist.get(position);
                        Bundle buyIntentBundle = mService.getBuyIntent(3, currentAct.getPackageName()
                                , product_clicked, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                        try {
                            IntentSender intentSender = null;
                            if (pendingIntent != null) {
                                intentSender = pendingIntent.getIntentSender();
                            }
                            if (intentSender != null) {
                                // 1002 differs from the 1001 used by buyPremiumPack.
                                currentAct.startIntentSenderForResult(intentSender, 1002, new Intent(), 0, 0, 0);
                            }
                            // The dialog is cancelled even when Play returned no intent, but not
                            // when sending the intent throws.
                            alertDialogCoins.cancel();
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Shows an untitled custom dialog offering the premium pack. The top block shows the premium
     * message followed by the price from getPricePremiumPack; the bottom block has close and ok
     * buttons whose taps go to MyUtilities.ApplyAnimation with an animation name, a click name and
     * this dialog.
     */
    static void PremiumClick(final IInAppBillingService mService, final Activity myAct,final int screenWidth, final int screenHeight, final float screenDensity) {

        // view
        final Dialog dialog = new Dialog(myAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window leaves only the layout's own backgrounds visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = myAct.getLayoutInflater();
        View view = inflater.inflate(R.layout.global_dialog_layout, null);

        // 1st block top
        LinearLayout topBlockLayout = (LinearLayout) view.findViewById(R.id.dialogItemTopLayout);
        // Both blocks are an eighth of screen height by two thirds of width: a 1080x1920 screen
        // gives 240 by 720 px.
        int top_block_height = (screenHeight / 8) * 1;
        int top_block_width = (screenWidth / 3) * 2;
        MyUtilities.ApplyLayoutParams(topBlockLayout,LinearLP,top_block_height, top_block_width,-1,-1,-1,-1);
        LinearLayout downBlockLayout = (LinearLayout) view.findViewById(R.id.dialogItemDownLayout);
        MyUtilities.ApplyLayoutParams(downBlockLayout,LinearLP,top_block_height, top_block_width,-1,-1,-1,-1);
        downBlockLayout.setBackgroundResource(R.drawable.bgd_dialog_item_down_premium);
        TextView topTxt = (TextView) view.findViewById(R.id.dialogItemTopMsgTxt);
        float top_text_size = (screenWidth / 25) / screenDensity;
        topTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, top_text_size);
        topTxt.setTextColor(ContextCompat.getColor(myAct.getApplicationContext(), R.color.holo_orange_light));
        // The price query runs synchronously here, before the dialog is shown, and message and
        // price are joined with no separator.
        String str_top = myAct.getString(R.string.inapp_dialog_premium_text_msg) + getPricePremiumPack(myAct.getPackageName(), mService, myAct);
        topTxt.setText(str_top);
        int my_marges_top = screenHeight / 60;
        MyUtilities.ApplyLayoutParams(topTxt,LinearLP,-1, -1,0,my_marges_top,0,0);
        TextView topTokensTxt = (TextView) view.findViewById(R.id.dialogItemTopTokensTxt);
        topTokensTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, top_text_size);
        // The tokens text and the premium button are hidden, since this dialog shows only the
        // premium offer.
        topTokensTxt.setVisibility(View.GONE);
        ImageView topTokensImg = (ImageView) view.findViewById(R.id.dialogItemTopTokensImg);
        // A fiftieth of screen height, used as the margin around the icon and the buttons.
        int width_height_token = screenHeight / 50;
        MyUtilities.ApplyLayoutParams(topTokensImg,LinearLP,-1, -1,0,width_height_token,0,my_marges_top);
        topTokensImg.setImageResource(R.drawable.premium);
        Button topPremiumBtn = (Button) view.findViewById(R.id.dialogItemTopPremiumBtn);
        topPremiumBtn.setVisibility(View.GONE);

        // 2 bottom block
        // close button
        LinearLayout closeBtn = (LinearLayout) view.findViewById(R.id.dialogItemDownCloseBtn);
        // Both buttons are square, a thirteenth of screen height on each side.
        int button_height = screenHeight / 13;
        int button_width = screenHeight / 13;
        MyUtilities.ApplyLayoutParams(closeBtn,LinearLP,button_height, button_width,width_height_token,width_height_token,screenHeight / 30,width_height_token);
        closeBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Close passes anim_fadein and click_item_close; what follows the tap is left to
                // ApplyAnimation.
                MyUtilities.ApplyAnimation(mService, myAct, v, anim_fadein,click_item_close,dialog);
            }
        });

        // ok button
        LinearLayout okBtn = (LinearLayout) view.findViewById(R.id.dialogItemDownOkBtn);
        MyUtilities.ApplyLayoutParams(okBtn,LinearLP,button_height, button_width,screenHeight / 30,width_height_token,width_height_token,width_height_token);
        okBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Ok passes anim_fadeout and click_premium_item_ok, together with the dialog.
                MyUtilities.ApplyAnimation(mService, myAct, v, anim_fadeout,click_premium_item_ok,dialog);
            }
        });

        // display dialog
        int dialog_width = (screenWidth / 3) * 2;
        int dialog_height = (screenHeight / 11) * 5;
        dialog.setContentView(view, new LinearLayout.LayoutParams(dialog_width, dialog_height));
        dialog.show();
    }

    /**
     * Returns the Play price of premium_pack. It falls back to the default price string from
     * resources when the query throws, answers a non-zero code or has no details list, or when a
     * detail cannot be parsed.
     */
    static String getPricePremiumPack(String packageName, IInAppBillingService mService, Activity myAct){

        String priceStr = myAct.getString(R.string.inapp_dialog_premium_default_price);
        ArrayList<String> skuproductlist = new ArrayList<>();
        skuproductlist.add("premium_pack");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuproductlist);
        Bundle skuDetails;
        try {
            // A null mService throws NullPointerException here, which returns the default.
            skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);
        } catch (NullPointerException e){
            e.printStackTrace();
            return priceStr;
        } catch (Exception e) {
            e.printStackTrace();
            return priceStr;
        }

        // A null bundle throws inside this block; the outer catch then lets the default be
        // returned.
        try {
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList != null) {
                    for (String thisResponse : responseList) {
                        JSONObject object;
                        String sku;
                        String price;
                        try {
                            object = new JSONObject(thisResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any parse failure returns the default at once instead of checking
                            // later details.
                            return priceStr;
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            return priceStr;
                        }
                        try {
                            sku = object.getString("productId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return priceStr;
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            return priceStr;
                        }
                        try {
                            price = object.getString("price");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return priceStr;
                        }catch (NullPointerException e){
                            e.printStackTrace();
                            return priceStr;
                        }
                        // contains, not equals, so any SKU whose id holds premium_pack matches,
                        // and the first match wins.
                        if (sku.contains("premium_pack")) {
                            priceStr = price;
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return priceStr;
    }
}

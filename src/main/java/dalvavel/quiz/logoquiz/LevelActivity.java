/*
 * Runs the logo quiz's level-selection screen: a top bar with sign-in, achievements, leaderboard,
 * settings, star total and player name, plus six level buttons, all sized from the screen's pixel
 * dimensions. onCreate sets up the game-services helper, makes sure a coin count exists, and loads
 * each level's saved logo position into nblogo_list. StartLevel later reads that array when a
 * level button is pressed. Every click acts only when its tap animation ends, so sign-in, dialogs
 * and screen changes happen after the visual feedback. When sign-in succeeds, onSignInSucceeded
 * pushes the stored score and star counts to the leaderboard and achievements, then updates the
 * bar's name and buttons.
 */
package dalvavel.quiz.logoquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.BaseGameUtils;

/**
 * BaseGameActivity supplies the helper calls used below (isSignedIn, getGameHelper, getApiClient,
 * beginUserInitiatedSignIn) and calls back onSignInSucceeded or onSignInFailed once a connection
 * attempt finishes.
 */
public class LevelActivity extends BaseGameActivity {

    Animation animation;
    Button levelBarreSignInBtn;
    LinearLayout levelBarreSignOutBtn;

    /**
     * One saved logo position for each level index 0 to 5. Entry i comes from the "nb_logo_lvl"+i
     * preference, or 0 when that preference is absent. StartLevel passes entry lvl on to
     * LogoActivity.
     */
    private int[] nblogo_list=new int[6];

    /**
     * Filled in onCreate from the "stop_all_ads" preference, which defaults to false when the key
     * is absent.
     */
    boolean stopAds=false;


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
    public void onResume(){
        super.onResume();
    }

    @Override
    public void	onDestroy()	{

        // The collection requests are wrapped in their own try, so an exception is only printed
        // and the rest of teardown still runs.
        try {
            System.gc();
            Runtime.getRuntime().gc();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Clears the helper's count of user-cancelled sign-ins while a session exists, so the
        // single automatic attempt set in onCreate is counted from zero again on the next start.
        if (isSignedIn()) {
            getGameHelper().resetSignInCancellations();
        }

        // The superclass is destroyed last, because the helper calls above need the activity's
        // game state still in place.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);



        // All setup runs inside one try. If anything throws, such as a missing view, a failed cast
        // or a bad stored number, the stack trace is printed and the remaining steps are skipped,
        // leaving the screen only partly configured.
        try {
            // These settings are applied right after super.onCreate, so they take effect before
            // onStart, which is where a connect-on-start helper makes its connection attempt.
            getGameHelper().setMaxAutoSignInAttempts(1);
            getGameHelper().setConnectOnStart(true);

            levelBarreSignInBtn= (Button) findViewById(R.id.levelBarreSignInBtn);
            levelBarreSignOutBtn= (LinearLayout) findViewById(R.id.levelBarreSignOutBtn);

            // This shows the button pair for the state known at creation time. onSignInSucceeded
            // swaps the pair once a connection actually succeeds.
            if (isSignedIn()){
                levelBarreSignInBtn.setVisibility(View.GONE);
                levelBarreSignOutBtn.setVisibility(View.VISIBLE);

            }else{
                levelBarreSignInBtn.setVisibility(View.VISIBLE);
                levelBarreSignOutBtn.setVisibility(View.GONE);
            }

            // Tapping plays the fade animation, and only when it ends does a user-initiated
            // sign-in start. The result comes back through onSignInSucceeded or onSignInFailed.
            findViewById(R.id.levelBarreSignInBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            beginUserInitiatedSignIn();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            // Achievements open only when signed in. The state is checked at animation end, not at
            // tap time, so a session that drops during the fade leads to the dialog instead.
            findViewById(R.id.levelBarreAchievementBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (isSignedIn()){
                                try {
                                    // The reload is started with forceReload true and is not
                                    // awaited. The achievements screen is launched right after it
                                    // regardless.
                                    Games.Achievements.load(getApiClient(), true);
                                    // Uses request code 5001, the same code as the leaderboard
                                    // screen, so any result handler cannot tell the two apart by
                                    // code.
                                    startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 5001);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                BaseGameUtils.makeSimpleDialog(LevelActivity.this, getString(R.string.game_services_achievements_not_available_msg)).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            // Opens the single leaderboard whose ID is held in the leaderboard_ranking string
            // resource. Like achievements, it falls back to an explanatory dialog when not signed
            // in.
            findViewById(R.id.levelBarreRankingBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (isSignedIn()){

                                try {
                                    startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(),
                                            getString(R.string.leaderboard_ranking)), 5001);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                BaseGameUtils.makeSimpleDialog(LevelActivity.this, getString(R.string.game_services_leaderboards_not_available_msg)).show();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });


            /*ADMOB*/
            //controllo se il giocatore ha disabilitato le pubblicità.
            stopAds=(boolean) SharedPreferencesManagement.getSharedPref(this, "stop_all_ads", false, SharedPreferencesManagement.booleanType);




            // "not_found" is used only as the missing-key marker. The starting token amount is
            // written only when no coin value exists yet, so an existing value, even "0", is kept.
            if (((String)SharedPreferencesManagement.getSharedPref(this, "nb_coins", "not_found", SharedPreferencesManagement.stringType)).equalsIgnoreCase("not_found")){
                SharedPreferencesManagement.saveSharedPref(this, "nb_coins", MyConstants.nb_tokens_start, SharedPreferencesManagement.stringType);
            }

            // The array is reset to zeros first, so any level whose preference is missing or empty
            // starts at logo 0.
            nblogo_list=new int[]{0,0,0,0,0,0};
            for(int i=0; i<nblogo_list.length; i++){
                String temp = (String) SharedPreferencesManagement.getSharedPref(this, "nb_logo_lvl" + String.valueOf(i), "", SharedPreferencesManagement.stringType);
                // An empty string means the value was never stored. Any other text is parsed, and
                // a non-numeric value throws NumberFormatException, which the outer catch turns
                // into skipping all remaining setup.
                if (!temp.equalsIgnoreCase("")){nblogo_list[i]= Integer.parseInt(temp);}

            }

            TextView levelBarrePlayerName=(TextView) findViewById(R.id.levelBarrePlayerName);
            RelativeLayout levelLayoutBarre = (RelativeLayout) findViewById(R.id.levelLayoutBarre);
            LinearLayout levelBarreSettingsLayout=(LinearLayout) findViewById(R.id.levelBarreSettingsLayout);
            ImageView levelBarreSettingsImg=(ImageView)findViewById(R.id.levelBarreSettingsImg);
            LinearLayout levelBarreStarsLayout = (LinearLayout) findViewById(R.id.levelBarreStarsLayout);
            ImageView levelBarreStarsImg = (ImageView) findViewById(R.id.levelBarreStarsImg);
            TextView levelBarreStarsNbTotal = (TextView) findViewById(R.id.levelBarreStarsNbTotal);

            //deifno lo screen della pagina corrente
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // These stay 0 when no window service is returned, and every size derived from them
            // below then becomes 0.
            int screenWidth=0;
            int screenHeight=0;
            float screenDensity=0;
            if (wm!=null){
                Display display=wm.getDefaultDisplay();
                DisplayMetrics metrics=getResources().getDisplayMetrics();
                screenWidth= ManageScreenSize.GetScreenWidth(display, metrics);
                screenHeight= ManageScreenSize.GetScreenHeight(display, metrics);
                screenDensity= ManageScreenSize.GetScreenDensity(metrics);
            }


            // The sizes use integer division. For a 1080x1920 screen these values are 1920/18 =
            // 106 and 1920/12 = 160 pixels.
            MyUtilities.ApplyLayoutParams(levelBarreSignInBtn, "LLP", screenHeight/18, screenHeight/12, 0,0,0,0);
            // The achievements and leaderboard icons are square at screenHeight/20, which is 96 px
            // on a 1920 px screen. The outer margin is screenWidth/20, which is 54 px on a 1080 px
            // screen, and the ranking button gets the same value on its other side.
            MyUtilities.ApplyLayoutParams(findViewById(R.id.levelBarreAchievementBtn), "LLP", screenHeight/20, screenHeight/20, screenWidth/20,0,0,0);
            MyUtilities.ApplyLayoutParams(findViewById(R.id.levelBarreRankingBtn), "LLP", screenHeight/20, screenHeight/20, 0,0,screenWidth/20,0);

            //INIZIALIZZO LA BARRA
            levelLayoutBarre.setBackgroundResource(R.color.app_color);
            RelativeLayout.LayoutParams levelLayoutBarreParams=(RelativeLayout.LayoutParams)levelLayoutBarre.getLayoutParams();
            // The bar takes a tenth of the screen height (192 px on 1920). The settings and stars
            // layouts below use the same height so they fill the bar.
            levelLayoutBarreParams.height=screenHeight/10;
            levelLayoutBarreParams.setMargins(0, 0, 0, 0);
            levelLayoutBarre.setLayoutParams(levelLayoutBarreParams);

            //SETTINGS
            RelativeLayout.LayoutParams levelBarreSettingsLayoutParams=(RelativeLayout.LayoutParams)levelBarreSettingsLayout.getLayoutParams();
            // The settings area takes a fifth of the width, which is 216 px on a 1080 px screen.
            levelBarreSettingsLayoutParams.width=screenWidth/5;
            levelBarreSettingsLayoutParams.height=screenHeight/10;
            levelBarreSettingsLayoutParams.setMargins(0, 0, 0, 0);
            levelBarreSettingsLayout.setLayoutParams(levelBarreSettingsLayoutParams);
            // The layout and its image get identical listeners. Because the image's listener makes
            // it clickable, a tap on the icon rotates only the icon, while a tap elsewhere in the
            // area rotates the whole area. Both open MainActivity when the rotation ends.
            levelBarreSettingsLayout.setClickable(true);
            levelBarreSettingsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_rotate);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            // Finishing here removes this screen from the back stack, so leaving
                            // MainActivity does not return to it.
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            LinearLayout.LayoutParams levelBarreSettingsImgParams=(LinearLayout.LayoutParams) levelBarreSettingsImg.getLayoutParams();
            // The icon is a square a tenth of the width (108 px on 1080), with a padding of
            // screenWidth/80 = 13 px on each side.
            levelBarreSettingsImgParams.width =screenWidth/10;
            levelBarreSettingsImgParams.height =screenWidth/10;
            levelBarreSettingsImg.setLayoutParams(levelBarreSettingsImgParams);
            levelBarreSettingsImg.setPadding(screenWidth/80, screenWidth/80, screenWidth/80, screenWidth/80);

            levelBarreSettingsImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_rotate);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            // The pixel size is turned into sp by dividing by density. screenWidth/22 is an
            // integer division first: 1080/22 = 49 px, and 49/3.0 gives about 16.3 sp.
            levelBarrePlayerName.setTextSize(TypedValue.COMPLEX_UNIT_SP, (screenWidth/22)/screenDensity);

            //IMMAGINE E NUMERO STELLINE
            RelativeLayout.LayoutParams levelBarreStarsLayoutParams=(RelativeLayout.LayoutParams) levelBarreStarsLayout.getLayoutParams();
            levelBarreStarsLayoutParams.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            levelBarreStarsLayoutParams.height=screenHeight/10;
            levelBarreStarsLayoutParams.setMargins(0, 0, screenWidth/20, 0);
            levelBarreStarsLayout.setLayoutParams(levelBarreStarsLayoutParams);

            LinearLayout.LayoutParams levelBarreStarsImgParams=(LinearLayout.LayoutParams) levelBarreStarsImg.getLayoutParams();
            levelBarreStarsImgParams.width=screenHeight/42;
            levelBarreStarsImgParams.height=screenHeight/42;
            levelBarreStarsImgParams.setMargins(0, 0, screenWidth/60, 0);
            levelBarreStarsImg.setLayoutParams(levelBarreStarsImgParams);

            // The single-argument setTextSize takes sp. For example, 1920/3.0/44 gives about 14.5
            // sp.
            levelBarreStarsNbTotal.setTextSize((screenHeight)/screenDensity/44);
            // The total is stored as a string that defaults to "0", and it is shown as
            // stored/total, for example "12/" followed by the MyConstants total.
            levelBarreStarsNbTotal.setText((String) SharedPreferencesManagement.getSharedPref(this, "nb_stars", "0", SharedPreferencesManagement.stringType) + "/" + MyConstants.nb_stars_total);



            /*BOTTONI 1-6*/
            Button btn_lvl1=(Button) findViewById(R.id.btn_lvl1);
            LinearLayout.LayoutParams btn_lvl1Params=(LinearLayout.LayoutParams) btn_lvl1.getLayoutParams();
            // Each level button is a square of screenWidth/3 + screenWidth/18. On a 1080 px screen
            // that is 360 + 60 = 420 px. With outer margins of 60 px and inner margins of 30 px, a
            // row of two needs 60+420+30+30+420+60 = 1020 px, so two buttons fit per row.
            btn_lvl1Params.width=screenWidth/3+screenWidth/18;
            btn_lvl1Params.height=screenWidth/3+screenWidth/18;
            // The left-column buttons (1, 3, 5) get the wide margin on the left and the narrow one
            // on the right. The right-column buttons (2, 4, 6) mirror this.
            btn_lvl1Params.setMargins(screenWidth / 18, screenWidth / 18, screenWidth / 36, 0);
            // The text is about 1920/3.0/25 = 25.6 sp on a 1920 px, density 3 screen.
            btn_lvl1.setTextSize((screenHeight/screenDensity)/25);
            btn_lvl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Button n starts level n-1, so the six buttons map to indexes 0 to 5
                            // of nblogo_list.
                            StartLevel(0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            Button btn_lvl2=(Button) findViewById(R.id.btn_lvl2);
            LinearLayout.LayoutParams btn_lvl2Params=(LinearLayout.LayoutParams) btn_lvl2.getLayoutParams();
            btn_lvl2Params.width=screenWidth/3+screenWidth/18;
            btn_lvl2Params.height=screenWidth/3+screenWidth/18;
            btn_lvl2Params.setMargins(screenWidth / 36, screenWidth / 18, screenWidth / 18, 0);
            btn_lvl2.setTextSize((screenHeight/screenDensity)/25);
            btn_lvl2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            StartLevel(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            Button btn_lvl3=(Button) findViewById(R.id.btn_lvl3);
            LinearLayout.LayoutParams btn_lvl3Params=(LinearLayout.LayoutParams) btn_lvl3.getLayoutParams();
            btn_lvl3Params.width=screenWidth/3+screenWidth/18;
            btn_lvl3Params.height=screenWidth/3+screenWidth/18;
            btn_lvl3Params.setMargins(screenWidth / 18, screenWidth / 18, screenWidth / 36, 0);
            btn_lvl3.setTextSize((screenHeight/screenDensity)/25);
            btn_lvl3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            StartLevel(2);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            Button btn_lvl4=(Button) findViewById(R.id.btn_lvl4);
            LinearLayout.LayoutParams btn_lvl4Params=(LinearLayout.LayoutParams) btn_lvl4.getLayoutParams();
            btn_lvl4Params.width=screenWidth/3+screenWidth/18;
            btn_lvl4Params.height=screenWidth/3+screenWidth/18;
            btn_lvl4Params.setMargins(screenWidth / 36, screenWidth / 18, screenWidth / 18, 0);
            btn_lvl4.setTextSize((screenHeight/screenDensity)/25);
            btn_lvl4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            StartLevel(3);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            Button btn_lvl5=(Button) findViewById(R.id.btn_lvl5);
            LinearLayout.LayoutParams btn_lvl5Params=(LinearLayout.LayoutParams) btn_lvl5.getLayoutParams();
            btn_lvl5Params.width=screenWidth/3+screenWidth/18;
            btn_lvl5Params.height=screenWidth/3+screenWidth/18;
            // Only the last row, buttons 5 and 6, adds a bottom margin, which leaves space below
            // the grid.
            btn_lvl5Params.setMargins(screenWidth / 18, screenWidth / 18, screenWidth / 36, screenWidth / 18);
            btn_lvl5.setTextSize((screenHeight / screenDensity) / 25);
            btn_lvl5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            StartLevel(4);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

            Button btn_lvl6=(Button) findViewById(R.id.btn_lvl6);
            LinearLayout.LayoutParams btn_lvl6Params=(LinearLayout.LayoutParams) btn_lvl6.getLayoutParams();
            btn_lvl6Params.width=screenWidth/3+screenWidth/18;
            btn_lvl6Params.height=screenWidth/3+screenWidth/18;
            btn_lvl6Params.setMargins(screenWidth / 36, screenWidth / 18, screenWidth / 18, screenWidth / 18);
            btn_lvl6.setTextSize((screenHeight/screenDensity)/25);
            btn_lvl6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_alpha);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            StartLevel(5);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }





    //apre il quiz dei loghi del livello indicato (da 0 a 5), ripartendo dall'ultimo logo raggiunto.
    public void StartLevel(int lvl){

        // lvl must be between 0 and 5, or nblogo_list[lvl] throws. Both extras are passed as
        // strings, not ints.
        Intent intent = new Intent(getApplicationContext(), LogoActivity.class);

        intent.putExtra("current_level", String.valueOf(lvl));
        intent.putExtra("current_logo", String.valueOf(nblogo_list[lvl]));
        startActivity(intent);
        // This screen is finished, so LogoActivity replaces it instead of sitting on top of it.
        finish();
    }

    @Override
    public void onSignInSucceeded() {

        // These values are read straight from the default SharedPreferences. This code reads
        // nb_stars as a string, which is parsed and throws on non-numeric text, and reads the six
        // per-level counts as ints. A stored type that differs makes getInt throw. Both reads
        // happen outside the try below.
        SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The six per-level counts come from language-named keys in a fixed order: level 1 is
        // english, then spanish, german, italian, french, and level 6 is legend.
        int star_nb_total=Integer.parseInt(preferences.getString("nb_stars", "0"));
        int star_nb_lvl1=preferences.getInt("nb_stars_english", 0);
        int star_nb_lvl2=preferences.getInt("nb_stars_spanish", 0);
        int star_nb_lvl3=preferences.getInt("nb_stars_german", 0);
        int star_nb_lvl4=preferences.getInt("nb_stars_italian", 0);
        int star_nb_lvl5=preferences.getInt("nb_stars_french", 0);
        int star_nb_lvl6=preferences.getInt("nb_stars_legend", 0);

        int current_score=preferences.getInt("my_score", 0);

        // The session is checked again before any game-services call, since the calls below need a
        // connected client.
        if (isSignedIn()){
            try {

                // The score is submitted on every successful sign-in, including a score of 0.
                Games.Leaderboards.submitScore(getApiClient(), getString(R.string.leaderboard_ranking), current_score);

                // Each group is sent only when its count is above 0. The same count is set on all
                // three tiers (expert, intermediate, beginner) of that achievement family.
                if (star_nb_total>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__expert), star_nb_total);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__intermediate), star_nb_total);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_brands_logo__beginner), star_nb_total);
                }
                if (star_nb_lvl1>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__expert), star_nb_lvl1);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__intermediate), star_nb_lvl1);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_1__beginner), star_nb_lvl1);

                }
                if (star_nb_lvl2>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__expert), star_nb_lvl2);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__intermediate), star_nb_lvl2);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_2__beginner), star_nb_lvl2);
                }
                if (star_nb_lvl3>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__expert), star_nb_lvl3);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__intermediate), star_nb_lvl3);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_3__beginner), star_nb_lvl3);
                }
                if (star_nb_lvl4>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__expert), star_nb_lvl4);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__intermediate), star_nb_lvl4);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_4__beginner), star_nb_lvl4);
                }
                if (star_nb_lvl5>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__expert), star_nb_lvl5);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__intermediate), star_nb_lvl5);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_5__beginner), star_nb_lvl5);
                }
                if (star_nb_lvl6>0) {
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__expert), star_nb_lvl6);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__intermediate), star_nb_lvl6);
                    Games.Achievements.setStepsImmediate(getApiClient(), getString(R.string.achievement_level_6__beginner), star_nb_lvl6);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The name refresh and button swap run whether or not the submissions succeeded.
        updateScoreAffichage();
        levelBarreSignOutBtn.setVisibility(View.VISIBLE);
        levelBarreSignInBtn.setVisibility(View.GONE);
    }

    @Override
    public void onSignInFailed() {

    }



    /**
     * Shows "Guest" unless a session exists and a current player is returned. In that case only
     * the first word of the display name is shown.
     */
    public void updateScoreAffichage(){
        TextView levelBarrePlayerName=(TextView) findViewById(R.id.levelBarrePlayerName);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int current_score=preferences.getInt("my_score", 0);

        String name="Guest";
        if (isSignedIn()) {
            Player player = Games.Players.getCurrentPlayer(getApiClient());
            if (player != null) {
                // The name is split on single spaces, so "Ann Lee" shows as "Ann", and a name with
                // no space is kept whole.
                name = player.getDisplayName().split(" ")[0];
            }
        }

        levelBarrePlayerName.setText(name);

    }
}

/*
 * Holds shared constants: coin amounts, click names and animation names used as string keys, and
 * layout-params tags. The starting balance and the right-answer amounts are strings, while the
 * letter-help costs are ints. Each click and animation name equals its own constant name, so a key
 * is readable wherever it is passed or compared.
 */
package dalvavel.quiz.logoquiz;

@SuppressWarnings({"HardCodedStringLiteral", "WeakerAccess"})
public class MyConstants {

    // nb coins
    static final String nb_tokens_start = "500";
    // Plain and doubled right-answer amounts, also kept as strings.
    static final String right_response_price = "10";
    static final String right_response_price_double = "20";
    static final int nb_stars_total = 140;
    // Coin costs of the three letter helps, kept as ints.
    static final int nbCoinsjokerLetter = 20;
    static final int nbCoinsShowLetter = 60;
    static final int nbCoinsRemoveLetters = 90;

    // click names
    static final String click_connect = "click_connect";
    static final String click_first_app = "click_first_app";
    static final String click_second_app = "click_second_app";
    static final String click_third_app = "click_third_app";
    static final String click_previous ="click_previous";
    static final String click_next = "click_next";
    static final String click_bePremium = "click_bePremium";
    static final String click_premium = "click_premium";
    static final String click_joker = "click_joker";
    static final String click_getCoins = "click_getCoins";
    static final String click_tokens = "click_tokens";
    static final String click_item_ok = "click_item_ok";
    static final String click_item_video = "click_item_video";
    static final String click_share = "click_share";
    static final String click_rate = "click_rate";
    static final String click_back ="click_back";
    static final String click_earnCoins = "click_earnCoins";
    static final String click_item_close = "click_item_close";
    static final String click_premium_item_ok = "click_premium_item_ok";
    static final String click_logo_letter = "click_logo_letter";
    static final String click_random_letter = "click_random_letter";
    static final String click_show_letter_btn = "click_show_letter_btn";
    static final String click_remove_letter_btn = "click_remove_letter_btn";
    static final String click_item_show_letter_ok = "click_item_show_letter_ok";
    static final String click_item_remove_letter_ok = "click_item_remove_letter_ok";
    static final String click_video_double = "click_video_double";
    static final String nextLogo_click_premium = "nextLogo_click_premium";
    static final String click_show_ranking = "click_show_ranking";
    static final String click_show_achievements = "click_show_achievements";

    // animations
    public static final String anim_fadein = "anim_fadein";
    public static final String anim_fadeout = "anim_fadeout";
    public static final String anim_alpha = "anim_alpha";
    public static final String anim_scale = "anim_scale";
    public static final String anim_translate = "anim_translate";
    static final String anim_rotation = "anim_rotation";
    public static final String anim_set = "anim_set";
    static final String anim_hold = "anim_hold";
    static final String anim_pull_in_from_left = "anim_pull_in_from_left";
    static final String anim_pull_out_to_left = "anim_pull_out_to_left";

    // others
    static final String LinearLP = "LLP";
    static final String RelativeLP = "RLP";
}

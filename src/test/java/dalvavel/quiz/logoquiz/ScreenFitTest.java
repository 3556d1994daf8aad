/*
 * Checks that the player bars of the level and quiz screens and the premium dialog show their
 * texts in full: assertWhole compares a TextView's Layout with its content box, and assertBar also
 * requires the name to start right of the games block.
 */
package dalvavel.quiz.logoquiz;

import android.app.Activity;
import android.app.Dialog;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** What the bars and dialogs show fits in the room the code sizes for it, on the default screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenFitTest extends AppTestBase {

    /** Each line fits the view's width, breaks only between words, and all lines fit its height. */
    static void assertWhole(TextView view) {
        Layout layout = view.getLayout();
        String text = view.getText().toString();
        for (int line = 0; line < layout.getLineCount(); line++) {
            // Content width leaves out the total padding, which includes compound drawables.
            assertTrue(text, layout.getLineWidth(line) <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
            // getLineEnd is exclusive: breaking Alexandra Lovelace after the first name gives an
            // end of 10, and index 9 is a space, while a break inside a word fails here.
            assertTrue(text, layout.getLineEnd(line) == text.length() || text.charAt(layout.getLineEnd(line) - 1) == ' ');
        }
        assertTrue(text, layout.getHeight() <= view.getHeight() - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
    }

    static void assertBar(Activity screen, int name, int games, int achievements, int ranking) {
        // Both edges are relative to each view's parent.
        assertTrue(screen.findViewById(name).getLeft() >= screen.findViewById(games).getRight());
        assertWhole(screen.findViewById(name));
        assertWhole(screen.findViewById(achievements));
        assertWhole(screen.findViewById(ranking));
    }

    @Test
    public void levelAndQuizBarsShowTheWholeNameBesideWholeWords() {
        GameHelper.setPlayerName("Alexandra Lovelace");
        LevelActivity levels = levels();
        assertBar(levels, R.id.levelBarrePlayerName, R.id.levelBarreGamesLayout, R.id.levelBarreAchievementBtn, R.id.levelBarreRankingBtn);
        tap(levels, R.id.levelBarreSignInBtn);
        assertBar(levels, R.id.levelBarrePlayerName, R.id.levelBarreGamesLayout, R.id.levelBarreAchievementBtn, R.id.levelBarreRankingBtn);
        LogoActivity quiz = quiz(1);
        assertBar(quiz, R.id.logoBarrePlayerName, R.id.logoBarreGamesLayout, R.id.logoBarreAchievementBtn, R.id.logoBarreRankingBtn);
    }

    @Test
    public void premiumDialogShowsItsPictureAndWholeWords() {
        MainActivity home = home();
        tap(home, R.id.mainPremiumBtn);
        Dialog premium = dialog();
        ImageView picture = premium.findViewById(R.id.dialogItemTopTokensImg);
        // The picture may shrink to half its own height, no more: an intrinsic height of 300 needs
        // a view height of at least 150.
        assertTrue(picture.getHeight() * 2 >= picture.getDrawable().getIntrinsicHeight());
        assertWhole(premium.findViewById(R.id.dialogItemTopMsgTxt));
        for (int button : new int[]{R.id.dialogItemDownCloseBtn, R.id.dialogItemDownOkBtn}) {
            // Each button is a group whose first child is its label.
            assertWhole((TextView) ((ViewGroup) premium.findViewById(button)).getChildAt(0));
        }
    }
}

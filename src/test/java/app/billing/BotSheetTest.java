/*
 * Drives HomeScreen's bot sheet under Robolectric: a tap on the bot button opens a pager whose
 * page 0 lists expressions and page 1 lists models. The helpers read the visible RecyclerView rows
 * back as names, switch pages and tap rows by name, and each one idles afterwards so posted work
 * runs before the asserts. Setup launches the home screen and runs one frame before any test taps.
 * The mod tests install a ZIP through the settings sheet helpers shared with SettingsSheetTest,
 * then check the ConfigStore values, toasts and model manager state that the taps leave behind.
 */
package app.billing;

import static ame.project.claudiame.Activity.SettingsSheetTest.idle;
import static ame.project.claudiame.Activity.SettingsSheetTest.installZip;
import static ame.project.claudiame.Activity.SettingsSheetTest.zip;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ame.project.claudiame.Activity.HomeScreen;
import ame.project.claudiame.Launch;
import ame.project.claudiame.R;

import billingcore.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import config.ConfigStore;
import live2d.LAppModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The bot sheet's expression page and model page, as HomeScreen joins them. */
@RunWith(RobolectricTestRunner.class)
public class BotSheetTest {
    /**
     * ConfigStore key holding the chosen model's setting file; it reads "4" at launch and again
     * after the claudia tap.
     */
    private static final String MODEL = "4D6F64656C";
    private HomeScreen home;

    /**
     * Builds a setting JSON with the given name and type and two expression icons, smile then
     * pout, in that order; single quotes are swapped for double quotes afterwards so the literal
     * needs no escaping.
     */
    static String mod(String name, String type) {
        return ("{'type':'" + type + "','name':'" + name + "','image':'i.png','model':'m.moc',"
                + "'expressions_icon':[{'name':'smile','file':'s.png'},{'name':'pout','file':'p.png'}]}").replace('\'', '"');
    }

    /** One frame of the renderer (GLSurfaceView never renders here), with a GL10 that does nothing. */
    void frame() {
        Launch.showCharacter(home);
    }

    /** The names the model page (model_list) or the expression page shows. */
    List<String> shown(int list) {
        // Only the attached children are read, so the result holds the rows laid out on screen,
        // not the adapter's whole data set.
        RecyclerView recycler = home.findViewById(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View item = recycler.getChildAt(i);
            // Model rows and expression rows keep their name in different text views, and the list
            // id decides which one is read.
            names.add(((TextView) item.findViewById(list == R.id.model_list ? R.id.model_name : R.id.expression_name)).getText().toString());
        }
        return names;
    }

    void page(int page) {
        ((ViewPager2) home.findViewById(R.id.bot_pager)).setCurrentItem(page);
        // Idling lets the pager settle and bind the new page before its list is read.
        idle();
    }

    /**
     * Finds the row by its shown name; a name that is not on screen gives index -1, getChildAt
     * returns null for it, and the click then throws.
     */
    void tapModel(String name) {
        ((RecyclerView) home.findViewById(R.id.model_list)).getChildAt(shown(R.id.model_list).indexOf(name)).performClick();
        idle();
    }

    @Before
    public void start() {
        home = Launch.home();
        idle();
        // One frame after launch, so the model manager holds a model before the first test reads
        // getModel(0).
        frame();
    }

    @Test
    public void expressionPageShowsTheTenBuiltInsAndATapAppliesOne() {
        home.findViewById(R.id.bot).performClick();
        idle();
        assertEquals("expression", ((TextView) home.findViewById(R.id.bot_title)).getText().toString());
        // The ten built-in entries come in this fixed order, so index 8 below is "who".
        assertEquals("[default, happy, cry, shock, nothing, angry, lazy, sleep, who, loading]", shown(R.id.expression_list).toString());
        LAppModel model = HomeScreen.live2DManager().getModel(0);
        assertTrue(model.expressionManager.isFinished());
        RecyclerView expressions = home.findViewById(R.id.expression_list);
        // Child 8 is "who"; the tap starts that expression, which is why the manager is no longer
        // finished, and it also stores the choice.
        expressions.getChildAt(8).performClick();
        assertFalse(model.expressionManager.isFinished());
        assertEquals("who", ConfigStore.get("expression"));
        // The loading animation setting holds the string "null", not a Java null.
        assertEquals("null", ConfigStore.get("loading_animation"));
    }

    /** Installs the mod Zeta (with its 3x2 icon) from a ZIP, closes the settings sheet and opens the bot sheet's model page. */
    void installZetaAndOpenModelPage() throws Exception {
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // A 3x2 PNG gives a size that can be read back after decoding, which shows the row's icon
        // came from the ZIP's i.png.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, icon);
        installZip(home, "zeta.zip", zip("zeta.json", mod("Zeta", "Live2D Model Setting"), "i.png", icon.toByteArray()));
        home.findViewById(R.id.about).performClick();
        home.findViewById(R.id.bot).performClick();
        idle();
        page(1);
    }

    /**
     * Native graphics mode makes the PNG decode to its real pixels, so the 3x2 size can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modelPageListsTheBuiltInAndInstalledModsSortedWithTheirIconsAndRebuildsAfterAnInstall() throws Exception {
        installZetaAndOpenModelPage();
        assertEquals("model", ((TextView) home.findViewById(R.id.bot_title)).getText().toString());
        // claudia is the built-in model and Zeta comes from the ZIP; both are sorted by name with
        // case ignored.
        assertEquals(List.of("claudia", "Zeta"), shown(R.id.model_list));
        ImageView zetaIcon = ((RecyclerView) home.findViewById(R.id.model_list)).getChildAt(1).findViewById(R.id.model_image);
        Bitmap decoded = ((BitmapDrawable) zetaIcon.getDrawable()).getBitmap();
        assertEquals("3x2", decoded.getWidth() + "x" + decoded.getHeight());

        // The second ZIP holds one setting of the model type and one of another type, and only
        // alpha is added to the list.
        installZip(home, "more.zip", zip("alpha.json", mod("alpha", "Live2D Model Setting"),
                "notes.json", mod("Notes", "Something else")));
        // Leaving the model page and coming back rebuilds its list, which picks up the new
        // install: alpha sorts before claudia and Zeta.
        page(0);
        page(1);
        assertEquals(List.of("alpha", "claudia", "Zeta"), shown(R.id.model_list));
        assertEquals("null", ConfigStore.get("7069636B46696C65"));
    }

    @Test
    public void aBoughtModShowsItsOwnExpressionsAndATapOnTheBuiltInSetsTheModelBack() throws Exception {
        installZetaAndOpenModelPage();
        // With the mod-support purchase owned, a tap on an installed mod goes through.
        BillingClientImpl.setOwnedPurchases(Collections.singletonList(new Purchase("mod-support", Purchase.PURCHASED, true)));
        tapModel("Zeta");
        // The model key now holds the name of the setting file from inside the ZIP.
        assertEquals("zeta.json", ConfigStore.get(MODEL));
        page(0);
        // The expression page shows the mod's expressions_icon entries in file order, in place of
        // the ten built-ins.
        assertEquals(List.of("smile", "pout"), shown(R.id.expression_list));

        page(1);
        // A frame here loads the mod's model, so the model captured next is the one that the
        // built-in tap has to replace.
        frame();
        LAppModel before = HomeScreen.live2DManager().getModel(0);
        tapModel("claudia");
        assertEquals("claudia", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ConfigStore.get(MODEL));
        // The tap only marks the manager for reload; the model object is swapped on the following
        // frame.
        assertTrue(HomeScreen.live2DManager().needsReload);
        frame();
        assertNotSame(before, HomeScreen.live2DManager().getModel(0));
        page(0);
        assertEquals(10, shown(R.id.expression_list).size());
    }

    @Test
    public void aModTappedWithoutNetworkToastsAndStaysOnTheBuiltIn() throws Exception {
        installZetaAndOpenModelPage();
        // With no active network the mod tap is refused and the model key keeps its launch value.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapModel("Zeta");
        assertEquals("Can't Connect to Server : tested model only", ShadowToast.getTextOfLatestToast());
        assertEquals("4", ConfigStore.get(MODEL));
    }
}

/*
 * Robolectric tests that reach Detail as a user does, through Screens.open, and check its controls
 * by reading view state: visibility, the resource a drawable was made from, image matrix values,
 * toasts, started intents, broadcasts and shared preferences. Native graphics mode and a fixed
 * 360x640 dp xhdpi screen make sizes and pixels the same on every run. Each test opens its own
 * Detail, and some open a second one to see what the first stored.
 */
package galvitra.face.drawing;

import static galvitra.face.drawing.Screens.idle;
import static galvitra.face.drawing.Screens.open;
import static galvitra.face.drawing.Screens.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Detail's own tools, menus, favourites, save, share, tour and ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailTest {

    /**
     * Gives the resource id a view's picture was created from: the ImageView's drawable when there
     * is one, otherwise the background, so buttons of either kind compare with R.drawable ids.
     */
    private static int shownFrom(View view) {
        return shadowOf(view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }

    /**
     * Copies the nine matrix values; index them with constants such as Matrix.MTRANS_X and
     * Matrix.MSCALE_X.
     */
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Sends one event carrying two pointers, ids 0 and 1, both at y 300 with the given x values;
     * the pointer count of 2 has to match both arrays.
     */
    private static void twoFingers(View view, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 300;
        // Down and event times are 0, x and y precision 1, and meta state, buttons, device, edge
        // flags, source and flags all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void moveDragsAndZoomScalesThePicture() throws Exception {
        Detail detail = open(0).get();
        ImageView image = detail.findViewById(R.id.decrip);
        // Choosing move hides the drawing layer at once, and it stays hidden until the finger
        // lifts.
        detail.findViewById(R.id.moveit).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.drawing).getVisibility());
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 150, 130);
        // A drag from (100, 100) to (150, 130) moves the picture by the finger's offset, 50 across
        // and 30 down.
        assertEquals(50f, values(image)[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values(image)[Matrix.MTRANS_Y], 0.01f);
        touch(image, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.drawing).getVisibility());

        detail.findViewById(R.id.zoom).performClick();
        touch(image, MotionEvent.ACTION_DOWN, 100, 300);
        // The second finger goes down as pointer index 1, shifted into the action's index bits;
        // the gap between the fingers is 300 - 100 = 200.
        twoFingers(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300);
        twoFingers(image, MotionEvent.ACTION_MOVE, 50, 350);
        // Moving the fingers to 50 and 350 widens the gap to 300, and 300 / 200 gives the scale of
        // 1.5.
        assertEquals(1.5f, values(image)[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void hideButtonCyclesAndToolsKeepIt() throws Exception {
        Detail detail = open(0).get();
        View image = detail.findViewById(R.id.decrip);
        View drawing = detail.findViewById(R.id.drawing);
        View hide = detail.findViewById(R.id.rl_hide_img);
        View state = detail.findViewById(R.id.img_change);
        // The hide button starts at btnhide2, with picture and drawing both shown.
        assertEquals(R.drawable.btnhide2, shownFrom(state));

        // First press gives btnhide3 with the picture hidden; choosing the brush afterwards keeps
        // the picture hidden and the drawing shown.
        hide.performClick();
        assertEquals(R.drawable.btnhide3, shownFrom(state));
        assertEquals(View.GONE, image.getVisibility());
        detail.findViewById(R.id.brush).performClick();
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());

        // Second press gives btnhide1: the picture only, with the drawing layer hidden.
        hide.performClick();
        assertEquals(R.drawable.btnhide1, shownFrom(state));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, drawing.getVisibility());

        // A third press returns to the starting state, so the button cycles through three states.
        hide.performClick();
        assertEquals(R.drawable.btnhide2, shownFrom(state));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, drawing.getVisibility());
    }

    @Test
    public void menusOpenAndClose() throws Exception {
        Detail detail = open(0).get();
        View tools = detail.findViewById(R.id.ll_menu);
        View side = detail.findViewById(R.id.ll_sidemenu);
        // img_menu toggles the tool bar together with its undo and redo buttons.
        detail.findViewById(R.id.img_menu).performClick();
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_redo).getVisibility());
        detail.findViewById(R.id.img_menu).performClick();
        assertEquals(View.GONE, tools.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_undo).getVisibility());

        // The side menu closes either from its close row or from a second press of btn_menu.
        detail.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, side.getVisibility());
        detail.findViewById(R.id.rl_close).performClick();
        assertEquals(View.GONE, side.getVisibility());
        detail.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, side.getVisibility());
        detail.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.GONE, side.getVisibility());
    }

    @Test
    public void favouriteIsStoredPerEntry() throws Exception {
        // The heart starts empty for entry 0 and fills when pressed.
        Detail detail = open(0).get();
        View heart = detail.findViewById(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shownFrom(heart));
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_black_24dp, shownFrom(heart));

        // A fresh Detail reads the state back: entry 1 stays empty while entry 0 shows as marked,
        // so favourites are stored per entry and outlive the activity.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shownFrom(open(1).get().findViewById(R.id.btn_fav)));
        heart = open(0).get().findViewById(R.id.btn_fav);
        assertEquals(R.drawable.ic_favorite_black_24dp, shownFrom(heart));
        // Unmarking is stored too, as a further Detail for entry 0 shows.
        heart.performClick();
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shownFrom(heart));
        assertEquals(R.drawable.ic_favorite_border_black_24dp, shownFrom(open(0).get().findViewById(R.id.btn_fav)));
    }

    @Test
    public void saveAsksForPermissionThenWritesPng() throws Exception {
        Detail detail = open(0).get();
        // The save target is a folder named after the app under external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), detail.getString(R.string.app_name));
        // Without the write permission a save only requests it and reports failure; no folder is
        // made.
        detail.findViewById(R.id.rl_save).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(detail).getLastRequestedPermission().requestedPermissions);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder goes: nothing can be written, and the toast says so.
        assertTrue(folder.createNewFile());
        detail.findViewById(R.id.rl_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("Not Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Removing the blocking file lets the next save create the folder.
        assertTrue(folder.delete());

        detail.findViewById(R.id.rl_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Exactly one non-empty PNG is written, and the media scanner broadcast names that same
        // file.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void shareSendsTheCaptureThroughTheFileProvider() throws Exception {
        // Sharing starts a chooser around ACTION_SEND whose stream is a content URI with the
        // authority in R.string.authority, backed by images/image.png in the cache folder.
        Detail detail = open(0).get();
        detail.findViewById(R.id.rl_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(detail.getString(R.string.authority), uri.getAuthority());
        assertTrue(new File(detail.getCacheDir(), "images/image.png").length() > 0);
    }

    @Test
    public void tourRunsOnceAndStoresWhereItEnded() throws Exception {
        // A first visit shows the tour overlay at its menu step with a next arrow; pressing it
        // closes the overlay.
        Detail detail = open(0).get();
        View overlay = detail.findViewById(R.id.rl_follow);
        View next = detail.findViewById(R.id.img_follow);
        TextView caption = detail.findViewById(R.id.txt_select);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(((ImageView) next).getDrawable());
        assertEquals(detail.getString(R.string.menu), caption.getText().toString());
        next.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // Opening the tool bar brings the tour back a moment later at the size step.
        detail.findViewById(R.id.img_menu).performClick();
        idle(1000);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(detail.getString(R.string.size), caption.getText().toString());
        // Six more presses, steps 2 to 7, reach the more step, and by then appName holds tattoo in
        // the Follow preferences.
        for (int step = 2; step <= 7; step++) {
            next.performClick();
        }
        assertEquals(detail.getString(R.string.more), caption.getText().toString());
        assertEquals("tattoo", detail.getSharedPreferences("Follow", Context.MODE_PRIVATE).getString("appName", ""));
        next.performClick();

        // Opening the side menu starts the last part at the delete step; skip closes it and stores
        // menu in the same preferences.
        detail.findViewById(R.id.btn_menu).performClick();
        idle(1000);
        assertEquals(detail.getString(R.string.delete), caption.getText().toString());
        detail.findViewById(R.id.txt_skip).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals("menu", detail.getSharedPreferences("Follow", Context.MODE_PRIVATE).getString("menu", ""));

        // With both parts stored, a new Detail shows no tour.
        assertEquals(View.GONE, open(0).get().findViewById(R.id.rl_follow).getVisibility());
    }

    @Test
    public void interstitialShowsOnEveryFourthStepLoad() throws Exception {
        // Ads are counted by log lines tagged InterstitialAd; with the first step load on opening,
        // two presses of next make three loads and show no ad, and the third press, the fourth
        // load, shows one.
        Detail detail = open(0).get();
        View next = detail.findViewById(R.id.btn_next);
        next.performClick();
        next.performClick();
        assertEquals(0, ShadowLog.getLogsForTag("InterstitialAd").size());
        next.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // The ad closed and loaded again, so the next fourth load shows it again.
        next.performClick();
        // One more next and three previous presses make four loads after the ad closed, so a
        // second ad is logged.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.btn_previous).performClick();
        }
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}

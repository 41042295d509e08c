/*
 * Runs the app as the launcher would, finding the start activity from the manifest rather than
 * naming Home, then taps an entry and writes both screens as PNG files. The entry index comes from
 * the entry system property, 0 when unset. Screens.waitFor holds back the capture of Detail until
 * its picture has loaded.
 */
package galvitra.face.drawing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. It starts the manifest's launcher, taps the
 * entry given by -Dentry (the first by default), and saves both screens under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity; its class is loaded
        // by name and has to be an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Half a second of looper time lets Home finish laying out before the capture.
        Screens.idle(500);
        save(home, "home.png");

        ListView list = (ListView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Integer.getInteger gives 0 when -Dentry is absent or not a number.
        shadowOf(list).performItemClick(Integer.getInteger("entry", 0));
        final Activity detail = Robolectric.buildActivity(Detail.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.waitFor(() -> ((ImageView) detail.findViewById(R.id.decrip)).getDrawable() != null);
        save(detail, "detail.png");
    }

    private static void save(Activity activity, String name) throws Exception {
        // A relative path, so files land under the working folder of the test run; mkdirs does
        // nothing when the folder is already there.
        File dir = new File("target/screens");
        dir.mkdirs();
        // The decor view covers the whole window, not only the content view.
        View screen = activity.getWindow().getDecorView();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality of 100 has no effect.
            Screens.render(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(dir, name).getAbsolutePath());
    }
}

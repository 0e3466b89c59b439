/*
 * Boots the app under Robolectric the way a launcher would. Host.start is called first, then the
 * activity class comes from the launch intent the package manager reports for the app's own
 * package. That activity is built through setup and the main looper is drained. The test then
 * prints the application class, the support action bar title, every TextView in the side menu's
 * container and the version text. It saves a decor-view PNG before and after the sliding menu
 * opens. The fixed qualifiers give every run a 411x891 dp xhdpi screen, so both bitmaps always
 * come out the same size.
 */
package com.zentalix.android.prodownloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start example (README): Robolectric starts MyApp and the launcher activity, prints the toolbar
 * title and the side menu's entries, and writes target/main-screen.png and
 * target/side-menu.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name is taken from the launch intent's component, so the test follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Toolbar title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Side menu:");
        // The parent of the ll_wa row is taken as the menu container, so its sibling entries are
        // printed too, and rows nested inside it are reached through printTexts.
        printTexts((ViewGroup) activity.findViewById(R.id.ll_wa).getParent());
        System.out.println(((TextView) activity.findViewById(R.id.app_version)).getText());

        screenshot(activity, "target/main-screen.png");
        ((MainActivity) activity).slidingRootNav.openMenu(false);
        // Idling lets the menu's opening take effect before the second capture.
        ShadowLooper.idleMainLooper();
        screenshot(activity, "target/side-menu.png");
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw paint
        // real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each TextView's text indented by two spaces, Button subclasses
     * included. Other leaf views are skipped.
     */
    private static void printTexts(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) System.out.println("  " + ((TextView) child).getText());
            else if (child instanceof ViewGroup) printTexts((ViewGroup) child);
        }
    }
}

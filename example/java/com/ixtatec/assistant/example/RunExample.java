/*
 * Sets GameActivity up through Robolectric, then waits on SdkTestSupport until the SDK's floating
 * window has a centre view. The test walks that view's tree to print the visible texts and input
 * hints. It then renders the whole window into a bitmap and saves it as a PNG beside the test
 * classes. The window must be measured and laid out before it is drawn, or the bitmap has no size
 * to take.
 */
package com.ixtatec.assistant.example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.josdk.ManagerView;
import com.ixtatec.assistant.josdk.SdkTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotNull;

/**
 * Runs the example game under Robolectric (mvn -q test -Dtest=RunExample): starts the backend
 * stand-in, points the SDK at it, launches GameActivity, prints the view the SDK's floating
 * window shows in its centre and saves a picture of that window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunExample {

    @Test
    public void run() throws Exception {
        System.out.println("[example] backend stand-in at " + SdkTestSupport.startBackend());
        Robolectric.buildActivity(GameActivity.class).setup();
        // The condition is checked as the looper idles; the further 500 ms runs UI work posted
        // after the view first appears.
        SdkTestSupport.idleUntil(() -> SdkTestSupport.centreView() != null);
        SdkTestSupport.idleFor(500);

        View centre = SdkTestSupport.centreView();
        assertNotNull("the floating window shows no centre view", centre);
        System.out.println("[example] the floating window's centre view: " + centre.getClass().getName());
        printTexts(centre, "[example]   ");

        ManagerView window = SdkTestSupport.floatingWindow();
        DisplayMetrics screen = window.getResources().getDisplayMetrics();
        // With AT_MOST, a wrap-content window gets its own size capped at the screen: on 480x800,
        // one wanting 300x1000 measures 300x800.
        window.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(window.getMeasuredWidth(), window.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // An ARGB_8888 bitmap starts transparent, so the white fill gives translucent parts a
        // background.
        canvas.drawColor(Color.WHITE);
        window.draw(canvas);
        File png = new File(buildDir(), "example-floating-window.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[example] picture of the floating window (" + bitmap.getWidth() + "x" + bitmap.getHeight()
                + "): " + png.getAbsolutePath());
    }

    /** The texts and hints of the shown text views, in layout order. */
    private static void printTexts(View view, String indent) {
        // A hidden group's whole subtree is skipped, even children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so it must be tested first; it prints its hint, not its text.
        if (view instanceof EditText) {
            System.out.println(indent + "[input] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent never grows, so the output is flat, in depth-first order.
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** The build directory (target/, or -Dbuild.dir): the parent of the test classes. */
    private static File buildDir() throws Exception {
        String classFile = RunExample.class.getName().replace('.', '/') + ".class";
        // new File(URI) throws when the class lies in a jar, so the classes must sit in a
        // directory.
        File file = new File(RunExample.class.getClassLoader().getResource(classFile).toURI());
        // For com.ixtatec.assistant.example.RunExample, five segments give six climbs: past four
        // package folders and the classes root, to their parent.
        for (int i = 0; i < RunExample.class.getName().split("\\.").length + 1; i++) {
            file = file.getParentFile();
        }
        return file;
    }
}

/*
 * Runs under Robolectric's native graphics mode so that drawing produces real pixels. The main
 * looper is idled before anything is read, so work the activity posts while starting is already
 * reflected. The view tree is printed as text, then measured, laid out and drawn at one fixed size
 * into a bitmap that is written as a PNG. Nothing is asserted: both outputs are for a person to
 * look at.
 */
package com.callerix.cloudclassroom_sxgbjy;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp` starts the portal stand-in, points the app at it, launches the
 * launcher activity, prints what the screen shows and saves a screenshot to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends PortalTestCase {

    @Test
    public void start() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // Runs every task queued on the main looper, such as posts made during onCreate and
        // onResume, so the printed tree and the image show their effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.getWindow().getDecorView();
        System.out.println("Portal stand-in on 127.0.0.1:" + portal.port() + "; the screen shows:");
        print(root);
        // Measures and lays out the decor view at exactly 720 by 1280, the same size as the bitmap
        // below, so each view has a size and position inside the image before draw is called.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect for this format.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and drops any view that is not VISIBLE, together with its whole
     * subtree. The TextView test comes before the ViewGroup test, so subclasses such as EditText
     * and Button print their text. Other groups print only their children, even when clickable,
     * and a leaf that is neither text nor clickable prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint in brackets: a blank field hinted Name prints
            // EditText: [Name], and a null hint prints [null].
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.isClickable()) {
            System.out.println("  " + view.getClass().getSimpleName() + " (button)");
        }
    }
}

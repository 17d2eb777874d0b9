/*
 * Runs as a Robolectric test on a 360x640 dp xhdpi screen with native graphics, so the app can
 * start and draw without a device. Instead of extending ServerTestBase, it starts its own
 * BackendServer and sets the address property itself. It signs in or stays a guest according to
 * system properties, builds MainActivity, and pumps the main looper until the home page shows and
 * for a short while after. It then walks the view tree to print the visible texts and renders the
 * decor view to a PNG, always clearing the property and stopping the server at the end.
 */
package com.velrevex.wkt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velrevex.wkt.config.AppConfig;
import com.velrevex.wkt.stub.BackendServer;
import com.velrevex.wkt.stub.SignIn;
import com.velrevex.wkt.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, "Start"), not a test of the suite (its name is outside surefire's
 * default includes): starts the backend stand-in, signs in wkt.account (student01) unless
 * wkt.guest is true, starts MainActivity, waits for its first answers, prints the texts on the
 * screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, server.address());
        try {
            // Boolean.getBoolean is true only when the property reads "true", ignoring case, so
            // when it is unset the run signs in.
            if (Boolean.getBoolean("wkt.guest")) {
                SignIn.signOut();
            } else {
                // wkt.account falls back to student01 when it is not set.
                SignIn.signIn((BaseApplication) RuntimeEnvironment.getApplication(), server,
                        System.getProperty("wkt.account", "student01"));
            }
            // BaseApplication.user is read after sign-in to report who the run is for; null means
            // a guest.
            System.out.println("backend stand-in at " + server.address() + ", "
                    + (BaseApplication.user == null ? "guest" : "signed in as " + BaseApplication.user.name));
            // setup() drives the activity through create, start, resume and visible, so its views
            // are attached and laid out.
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            final View decor = activity.getWindow().getDecorView();
            // The first answers: the home categories have come in.
            ServerTestBase.waitFor("the home page", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Done once the category view exists and is shown; findViewById returns null
                    // before that view is inflated.
                    return shown(decor.findViewById(R.id.tv_category));
                }
            });
            long end = System.currentTimeMillis() + 1500; // the pictures and the other tabs' lists
            // Each round, idleFor advances the looper clock by 20 ms so delayed messages come due,
            // while sleep gives network threads real time to answer.
            while (System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            System.out.println("---- on the screen");
            printTexts(decor);
            System.out.println("---- screenshot: " + screenshot(decor, new File("target/start-screen.png")));
        } finally {
            System.clearProperty(AppConfig.SERVER_PROPERTY);
            server.stop();
        }
    }

    private static boolean shown(View view) {
        return view != null && view.isShown();
    }

    private static void printTexts(View view) {
        // getGlobalVisibleRect is false when no part of the view is on screen, so rows scrolled
        // away and pages of other tabs are skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) { // hidden, or off the screen
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText prints its hint in brackets, so input fields still appear in the
            // output.
            if (text.length() == 0 && view instanceof EditText) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            // Text views with empty text print nothing.
            if (text.length() > 0) {
                System.out.println(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static String screenshot(View decor, File file) throws Exception {
        // Measures and lays out again at the current size, so the drawing reflects the latest
        // state before it goes into a bitmap of the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the target directory if it is missing; the relative path is resolved against the
        // working directory.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}

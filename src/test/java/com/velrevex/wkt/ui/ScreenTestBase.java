/*
 * Helpers shared by screen tests: starting MainActivity on a chosen tab, then reading or searching
 * the views it shows. texts, views and viewWithText all walk the tree depth first and drop any
 * view that isn't shown, together with its whole subtree, so hidden pages and rows stay out of the
 * results. waitForText ties that walk to waitFor and forces a layout on every poll, so rows bound
 * after a server answer are laid out before they are read.
 */
package com.velrevex.wkt.ui;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrevex.wkt.R;
import com.velrevex.wkt.ServerTestBase;
import com.velrevex.wkt.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens started against the stand-in, on a tall screen so that every row of a list
 * is laid out; the texts they show.
 */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ScreenTestBase extends ServerTestBase {

    /** MainActivity on the tab at index tab. */
    protected MainActivity startMain(int tab) {
        // setup drives the activity through create, start and resume, so the ViewPager exists
        // before the tab is switched.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_main)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle(); // the pages are made on the next layout
        return activity;
    }

    /** The texts of the shown TextViews under root, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is hidden or detached, so the walk ends
        // here for the whole subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView's text is taken and nothing under it is walked; subclasses such as Button and
        // EditText count as TextViews too.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown views under root with that id, in order. */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        find(root, id, null, out);
        return out;
    }

    /** The shown TextView under root with that text. */
    protected static View viewWithText(View root, String text) {
        List<View> out = new ArrayList<>();
        find(root, 0, text, out);
        // Throws IndexOutOfBoundsException when no shown TextView has that text, so a failed
        // lookup fails the test at once.
        return out.get(0);
    }

    private static void find(View view, int id, String text, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        // A null text means matching by id alone; otherwise id is ignored and only TextViews whose
        // text is exactly equal match. Unlike collect, a match is still descended into.
        if (text == null ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, text, out);
            }
        }
    }

    /** Waits until root shows text (after a layout pass). */
    protected static void waitForText(final View root, final String text) {
        waitFor("\"" + text + "\" on the screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // requestLayout on the root asks for a new layout pass, so views added since the
                // last pass are laid out and shown before texts reads them.
                root.getRootView().requestLayout();
                return texts(root).contains(text);
            }
        });
    }
}

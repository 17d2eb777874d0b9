/*
 * Text-based helpers shared by the screen tests. find walks a view tree depth first for the first
 * shown TextView with exactly the given text. tapInDialog uses it on the newest dialog and taps
 * the row the way its container expects. scrollToEnd moves a RecyclerView to its last row and
 * reports it at rest, so load-more listeners fire. Each action idles the main looper, so work
 * posted by clicks and scrolls runs before the caller goes on.
 */
package com.velrevex.wkt.ui.activity.my;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import static com.velrevex.wkt.ServerTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Finding and tapping the rows of the screens and dialogs by their text. */
public final class Views {

    public static TextView find(View view, String text) {
        // A hidden TextView is skipped; a hidden ViewGroup is still searched, but nothing under it
        // can match, because isShown checks ancestors.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no shown TextView under view has that text.
        return null;
    }

    /** Waits for the newest dialog to show a row with this text, then taps it. */
    public static void tapInDialog(String text) {
        final TextView[] row = new TextView[1];
        waitFor(text, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && (row[0] = find(dialog.getWindow().getDecorView(), text)) != null;
        });
        // A row inside an AdapterView such as a dialog's ListView reacts through the item-click
        // listener, not its own click, so an item click is fired with that row's position and id.
        if (row[0].getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row[0].getParent();
            int position = list.getPositionForView(row[0]);
            list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        } else {
            // Any other row, such as a plain button, gets an ordinary click.
            row[0].performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its last row and lets it come to rest, as a user's fling would. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // IDLE is reported to the list by hand so that listeners loading more when the list comes
        // to rest see it; the idle after this runs the load they start.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

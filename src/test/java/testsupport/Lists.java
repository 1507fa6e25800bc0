/*
 * Reads lists and view trees the way a user sees them in Robolectric, where views have no size
 * until they are measured. row and rowTexts measure and lay out a list at a fixed screen size so
 * it creates its visible rows. texts and rowTexts collect the text of one view id from each row,
 * first searches a tree depth first for a view type, and tap clicks a view found by its text.
 */
package testsupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** The rows of a list as the user sees them on a phone-sized screen. */
public final class Lists {
    private Lists() {
    }

    /** Lays the list out on a 480x1600 screen and gives its row at the position. */
    public static View row(android.view.ViewGroup list, int position) {
        // EXACTLY specs force the list to exactly 480x1600 whatever its layout parameters say, and
        // layout then places it at the origin.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Returns null past the last child, which is what ends the loop in texts.
        return list.getChildAt(position);
    }

    /**
     * The texts that the view with the id shows in each row, joined by ", ", once the list has
     * had the 200 ms after which it asks for its first page.
     */
    public static String texts(RecyclerView list, int id) {
        // Moves the main looper's clock forward 200 ms, running delayed tasks due by then, such as
        // the first page request.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        StringBuilder texts = new StringBuilder();
        // Every call to row lays the list out again. Only rows created by the 1600-pixel layout
        // are counted, so with rows 100 pixels tall at most 16 are read.
        for (int i = 0; row(list, i) != null; i++) {
            android.widget.TextView text = row(list, i).findViewById(id);
            if (text != null) {
                // Rows without a view of that id add nothing, and the separator comes only before
                // the second and later texts: rows a, b and c give "a, b, c".
                texts.append(texts.length() == 0 ? "" : ", ").append(text.getText());
            }
        }
        return texts.toString();
    }

    /** The texts of the views with the id in the list's rows, laid out as on a 1080x4000 screen. */
    public static java.util.List<String> rowTexts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        java.util.List<String> texts = new java.util.ArrayList<>();
        // A list that is not shown, itself or through an ancestor, gives an empty list rather than
        // an error.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The first view of the type in the tree, depth first, or null. */
    public static <T extends View> T first(View root, Class<T> type) {
        // The root itself counts, so a root that already has the type is returned as it is.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            T found = first(((android.view.ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the nearest one around it that takes taps. */
    public static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Climbs to the nearest ancestor with a click listener; if there is none, it stops at
            // the top view, whose parent is not a View, and clicks that.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            // Returns true whenever the text matched, whether or not performClick found a listener
            // to run.
            return view.performClick() || true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Children are searched depth first, so only the first view with the text is
                // tapped.
                if (tap(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

package testsupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The rows of a list as the user sees them on a phone-sized screen. */
public final class Lists {
    private Lists() {
    }

    /** Lays the list out on a 480x1600 screen and gives its row at the position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }
}

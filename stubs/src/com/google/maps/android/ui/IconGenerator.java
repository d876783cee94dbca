// Stand-in for android-maps-utils IconGenerator (needs Play services maps and the library's resources): draws the content view into a bitmap.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes marker icons by drawing a content view into a bitmap, without the library's bubble.
 */
public class IconGenerator {

    private final Context context;
    private View contentView;

    public IconGenerator(Context context) {
        this.context = context;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Sets {@code text} on the TextView with id {@code amu_text} in the content view, if the app
     * has such an id and view, then draws the icon.
     */
    public Bitmap makeIcon(String text) {
        int id = context.getResources().getIdentifier("amu_text", "id", context.getPackageName());
        // Without setContentView this fails, whereas the library has a default bubble with a text
        // view.
        View textView = id == 0 ? null : contentView.findViewById(id);
        if (textView instanceof TextView) {
            ((TextView) textView).setText(text);
        }
        return makeIcon();
    }

    /** Measures, lays out and draws the content view; the bitmap is at least 1 x 1. */
    public Bitmap makeIcon() {
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        contentView.measure(measureSpec(params == null ? 0 : params.width),
                measureSpec(params == null ? 0 : params.height));
        int width = Math.max(1, contentView.getMeasuredWidth());
        int height = Math.max(1, contentView.getMeasuredHeight());
        contentView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        contentView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int measureSpec(int size) {
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}

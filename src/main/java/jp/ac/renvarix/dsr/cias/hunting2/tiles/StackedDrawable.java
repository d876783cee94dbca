package jp.ac.renvarix.dsr.cias.hunting2.tiles;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A square icon made of up to four drawables: one fills the square, two are the left and right
 * halves, three are the left half and two right quarters, four are a 2x2 grid.
 */
public class StackedDrawable extends Drawable {

    /** The drawables to stack; only the first four are drawn. */
    private final List<Drawable> drawables;

    /**
     * Constructs a StackedDrawable.
     * @param drawables The drawables to stack, at most four of them.
     */
    public StackedDrawable(List<Drawable> drawables) {
        this.drawables = drawables;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Only the first four are drawn. An empty list draws nothing, and so does a drawable whose
        // bounds were never set.
        int count = Math.min(4, drawables.size());
        int l = bounds.left;
        int t = bounds.top;
        int r = bounds.right;
        int b = bounds.bottom;
        int cx = bounds.centerX();
        int cy = bounds.centerY();
        for (int i = 0; i < count; i++) {
            Rect cell;
            if (count == 1) {
                cell = new Rect(l, t, r, b);
            } else if (i == 0 && count < 4) {
                // The first of two or three takes the left half.
                cell = new Rect(l, t, cx, b);
            } else if (count == 2) {
                // The second of two takes the right half. With a 100x100 bound, the cells are
                // (0,0,50,100) and (50,0,100,100).
                cell = new Rect(cx, t, r, b);
            } else if (count == 3) {
                // The other two of three are the right quarters.
                cell = (i == 1) ? new Rect(cx, t, r, cy) : new Rect(cx, cy, r, b);
            } else {
                // Four make a 2x2 grid.
                cell = new Rect(i % 2 == 0 ? l : cx, i < 2 ? t : cy, i % 2 == 0 ? cx : r, i < 2 ? cy : b);
            }
            drawInto(canvas, drawables.get(i), cell);
        }
    }

    /**
     * Draws a drawable scaled to cover the cell, centred and clipped to it.
     */
    private static void drawInto(Canvas canvas, Drawable drawable, Rect cell) {
        Rect own = drawable.getBounds();
        // Math.max makes the drawable cover the cell rather than fit in it. For a 50x100 cell and
        // 200x100 own bounds, the scale is max(0.25, 1.0) = 1.0, so 200x100 is drawn and the clip
        // trims the sides.
        float scale = Math.max((float) cell.width() / own.width(), (float) cell.height() / own.height());
        // Save and restore keep this cell's clip and transform from reaching the next cell or the
        // caller.
        canvas.save();
        canvas.clipRect(cell);
        // The transforms apply in reverse order: shift the drawable's own origin to zero, scale
        // it, then centre the scaled size on the cell.
        canvas.translate(cell.exactCenterX() - own.width() * scale / 2, cell.exactCenterY() - own.height() * scale / 2);
        canvas.scale(scale, scale);
        canvas.translate(-own.left, -own.top);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Not supported.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Not supported.
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

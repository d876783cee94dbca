package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

/**
 * Thumbnail grid of a project's targets (ArchiveItems) on the project detail screen. Cells are
 * square and fill the screen width in 3 (portrait) or 5 (landscape) columns, like IngGridAdapter.
 */
final class ProjectDetailAdapter extends ArrayAdapter {

  /** The placeholder bitmap. */
  private Bitmap placeholderBitmap;

  /** The item layout. */
  private int layoutResId;

  /** The app. */
  private MemoryHuntingApplication app;

  /**
   * Instantiates a new project detail adapter.
   *
   * @param context
   *          the context
   * @param layoutResId
   *          the cell layout
   * @param items
   *          the targets
   * @param app
   *          the app
   */
  ProjectDetailAdapter(Context context, int layoutResId, List items,
      MemoryHuntingApplication app) {
    super(context, layoutResId, items);
    this.app = app;
    this.layoutResId = layoutResId;
    this.placeholderBitmap =
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ms);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused as it is; only a missing row is inflated.
    View v = convertView;
    if (v == null) {
      LayoutInflater vi =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(layoutResId, null);
    }

    ImageView photoView = (ImageView) v.findViewById(R.id.imageView1);

    // 3 columns in portrait, 5 in landscape, 8dp between columns and 8dp of padding.
    int columnCount = app.orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 5;
    // The + 0.5f rounds to the nearest pixel instead of cutting off.
    int gridPadding = (int) (app.screenDensity * 8 + 0.5f);
    int spacing = (int) ((columnCount - 1) * 8 * app.screenDensity + 0.5f);
    // Set on every call, because orientation may have changed since the row was recycled. Example
    // at width 1080px, density 3, portrait: padding 24, spacing 2*8*3 = 48, so the height is (1080
    // - 24 - 48) / 3 = 336.
    photoView.getLayoutParams().height = (app.screenWidth - gridPadding - spacing) / columnCount;

    ProjectListAdapter.loadImage(
        photoView, ((ArchiveItem) getItem(position)).mediumUrl(), placeholderBitmap, app);
    return v;
  }
}

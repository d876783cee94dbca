package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.Project;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ImageRequest;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestDrawable;

/**
 * Rows of the project grid: project image, title and description. Positions are those of the
 * list given, which ProjectListActivity.onItemClick reads back.
 */
final class ProjectListAdapter extends ArrayAdapter {

  /** The placeholder bitmap. */
  private Bitmap placeholderBitmap;

  /** The app. */
  private MemoryHuntingApplication app;

  /**
   * Instantiates a new project list adapter.
   *
   * @param context
   *          the context
   * @param projects
   *          the projects
   * @param app
   *          the app
   */
  ProjectListAdapter(Context context, List projects, MemoryHuntingApplication app) {
    super(context, R.layout.project_list_item, projects);
    this.app = app;
    this.placeholderBitmap =
        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ms);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Project project = (Project) getItem(position);
    View v = convertView;
    if (v == null) {
      LayoutInflater vi =
          (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.project_list_item, null);
    }

    ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
    String url = project.projectImageUrl;
    // A project without an image URL shows only the placeholder.
    if (url != null) {
      loadImage(imageView, url, placeholderBitmap, app);
    } else {
      imageView.setImageBitmap(placeholderBitmap);
    }

    ((TextView) v.findViewById(R.id.titleText)).setText(project.title);
    ((TextView) v.findViewById(R.id.descriptionText)).setText(project.description);
    return v;
  }

  /**
   * Loads url into the view over the placeholder. A recycled view keeps its request when the URL
   * is the same; any other request is cancelled first. The project detail grid uses it too.
   */
  static void loadImage(ImageView imageView, String url, Bitmap placeholderBitmap,
      MemoryHuntingApplication app) {
    // A recycled view may still carry the request of the item it showed before.
    ImageRequest request = ImageRequest.forView(imageView);
    if (request != null) {
      // With the same URL the current load is kept, so scrolling neither reloads the image nor
      // resets it to the placeholder.
      if (request.url != null && request.url.equals(url)) {
        return;
      }
      request.cancel();
    }
    // A different URL, or no earlier request, gets a fresh request over a new placeholder.
    request = new ImageRequest(imageView, app.imageLoader);
    imageView.setImageDrawable(
        new RequestDrawable(imageView.getResources(), placeholderBitmap, request));
    request.load(url, app.userKey);
  }
}

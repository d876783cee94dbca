/*
 * Shows remote ED photos in a grid. Each cell builds its image address from the record's project
 * id and photo id. A marker is shown only when the photo's user id matches the signed-in user. The
 * cell height comes from the screen width, density and orientation. The image loads
 * asynchronously, and a request already bound to a recycled ImageView is reused when it is for the
 * same address. A placeholder decoded once in the constructor is shown until the load finishes,
 * and the cell animates every time it is bound.
 */
package jp.ac.renvarix.dsr.cias.hunting2.online;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ImageRequest;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestDrawable;

public final class RemoteEdPhotoAdapter extends ArrayAdapter {

    /**
     * Decoded once per adapter and shared by every cell's RequestDrawable while that cell's image
     * is loading.
     */
    private Bitmap placeholderBitmap;

    private MemoryHuntingApplication app;

    private int layoutResId;

    public RemoteEdPhotoAdapter(Context context, List objects, MemoryHuntingApplication app) {
        super(context, R.layout.remote_ed_grid_item, objects);

        this.app = app;
        this.placeholderBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.ic_ms);
        this.layoutResId = R.layout.remote_ed_grid_item;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PhotoRecord photo = (PhotoRecord) getItem(position);
        // The address depends only on projectId and id, so rebinding the same record gives an
        // equal string, which the reuse check below relies on.
        String imgUrl = "https://photo-server.example/memory-hunting/photo/" + photo.projectId + "/ed/m/"
                + photo.id + ".jpg";

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutResId, null);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        ImageView ownPhotoIcon = (ImageView) v.findViewById(R.id.imageView2);

        // equals is called on photo.userId, so every record shown here must have a non-null
        // userId.
        if (photo.userId.equals(app.userInfo.idString())) {
            ownPhotoIcon.setVisibility(View.VISIBLE);
        } else {
            ownPhotoIcon.setVisibility(View.INVISIBLE);
        }

        // Landscape uses 3 columns across half the screen width; portrait uses 4 columns across
        // the full width.
        int columnCount = 3;
        int w = app.screenWidth / 2;
        if (app.orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = 4;
            w = app.screenWidth;
        }

        // Converts 16 dp to pixels, rounded by adding 0.5 before truncating. For example, with
        // density 3 this gives 48.
        int gridPadding = (int) (16.0f * app.screenDensity + 0.5f);
        int spacing = (int) (8.0f * (columnCount - 1) * app.screenDensity + 0.5f);
        // Example in portrait with screenWidth 1080 and density 3: spacing is (int)(8*3*3+0.5) =
        // 72, so the height is (1080-48-72)/4 = 240 pixels.
        imageView.getLayoutParams().height = (w - gridPadding - spacing) / columnCount;

        boolean loadImage = true;

        // A recycled view may still carry a request; if it is for this URL the load is kept,
        // otherwise it is cancelled so the older load for another photo is stopped.
        ImageRequest request = ImageRequest.forView(imageView);
        if (request != null) {
            String currentUrl = request.url;
            if (currentUrl != null && currentUrl.equals(imgUrl)) {
                loadImage = false;
            } else {
                request.cancel();
            }
        }

        if (loadImage) {
            ImageRequest imageRequest = new ImageRequest(imageView, app.imageLoader);
            imageView.setImageDrawable(new RequestDrawable(getContext().getResources(),
                    placeholderBitmap, imageRequest));
            // The request is started only after the placeholder drawable that holds it is set on
            // the view, so a later bind can find it through ImageRequest.forView.
            imageRequest.load(imgUrl, app.userKey);
        }

        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.item_motion));

        return v;
    }
}

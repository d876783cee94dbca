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
        PhotoRecord epm = (PhotoRecord) getItem(position);
        String imgUrl = "https://photo-server.example/memory-hunting/photo/" + epm.projectId + "/ed/m/"
                + epm.id + ".jpg";

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(layoutResId, null);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        ImageView imgClmn = (ImageView) v.findViewById(R.id.imageView2);

        if (epm.userId.equals(app.userInfo.idString())) {
            imgClmn.setVisibility(View.VISIBLE);
        } else {
            imgClmn.setVisibility(View.INVISIBLE);
        }

        int bigImageSpanCount = 3;
        int w = app.screenWidth / 2;
        if (app.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bigImageSpanCount = 4;
            w = app.screenWidth;
        }

        View viewRoot = imageView;
        int i2 = (int) (16.0f * app.screenDensity + 0.5f);
        int i3 = (int) (8.0f * (bigImageSpanCount - 1) * app.screenDensity + 0.5f);
        int i4 = (w - i2 - i3) / bigImageSpanCount;
        viewRoot.getLayoutParams().height = i4;

        boolean loadImage = true;

        ImageRequest item = ImageRequest.forView(imageView);
        if (item != null) {
            String u = item.url;
            if (u != null && u.equals(imgUrl)) {
                loadImage = false;
            } else {
                item.cancel();
            }
        }

        if (loadImage) {
            ImageRequest imageRequest = new ImageRequest(imageView, app.imageLoader);
            imageView.setImageDrawable(new RequestDrawable(getContext().getResources(),
                    placeholderBitmap, imageRequest));
            imageRequest.load(imgUrl, app.userKey);
        }

        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.item_motion));

        return v;
    }
}

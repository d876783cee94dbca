/*
 * Takes a photo returned by the image loader and shares it, together with the record's local
 * photo, as one combined picture through the share dialog. The local file is decoded at up to 480
 * by 480. Both bitmaps are then drawn on a white canvas with a 4-pixel gap: side by side when the
 * loaded image is portrait or square, stacked when it is landscape. The activity's progress bar is
 * hidden on each of these outcomes: load error, null bitmap, no app able to show the dialog, or
 * dialog shown.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

final class PhotoShareCallback implements ImageLoadListener {
    final BaseDisplayEdPhotoActivity activity;
    final PhotoRecord photo;

    PhotoShareCallback(BaseDisplayEdPhotoActivity baseDisplayEdPhotoActivity, PhotoRecord ed) {
        activity = baseDisplayEdPhotoActivity;
        photo = ed;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
        // On a load error only a toast is shown and nothing is shared.
        Toast.makeText(activity, R.string.ing_load_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onResponse(BitmapResult bitmapresult) {
        Bitmap bitmap = bitmapresult.bitmap;
        // A null bitmap ends the share quietly, after only hiding the progress bar.
        if (bitmap != null) {
            ShareDialog shareDialog = new ShareDialog(activity);
            // This check runs before any decoding, so no bitmaps are built when the dialog cannot
            // be shown.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
                // localFileName must point to a decodable file, because localBitmap is used below
                // without a null check.
                Bitmap localBitmap = BitmapUtils.decodeSampledFile(photo.localFileName, 480, 480);
                int loadedWidth = bitmap.getWidth();
                int loadedHeight = bitmap.getHeight();
                int localWidth = localBitmap.getWidth();
                int localHeight = localBitmap.getHeight();
                Bitmap combined;
                // portrait or square images are placed side by side, landscape ones stacked, on a white background
                if (loadedWidth <= loadedHeight) {
                    // Side by side, the width is both widths plus the gap and the height is the
                    // taller one. Example: loaded 300x400 and local 480x360 give a 784x400 canvas.
                    combined = Bitmap.createBitmap(loadedWidth + localWidth + 4,
                            loadedHeight <= localHeight ? localHeight : loadedHeight,
                            android.graphics.Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(combined);
                    // Any area neither image covers stays white.
                    canvas.drawColor(Color.WHITE);
                    float loadedTop;
                    // The taller image sits at the top and the shorter is centred vertically. When
                    // the heights are equal, loadedTop works out to 0, so both start at the top.
                    if (loadedHeight > localHeight) {
                        loadedTop = 0.0F;
                    } else {
                        loadedTop = combined.getHeight() / 2 - loadedHeight / 2;
                    }
                    canvas.drawBitmap(bitmap, 0.0F, loadedTop, null);
                    float localTop;
                    if (loadedHeight > localHeight) {
                        // In the example, localTop = 400/2 - 360/2 = 20. Integer halving can leave
                        // a one-pixel offset for odd sizes.
                        localTop = combined.getHeight() / 2 - localHeight / 2;
                    } else {
                        localTop = 0.0F;
                    }
                    // The local image starts after the loaded width plus the 4-pixel gap.
                    canvas.drawBitmap(localBitmap, loadedWidth + 4, localTop, null);
                } else {
                    // Stacked, the width is the wider image and the height is both heights plus
                    // the gap. Example: loaded 400x300 and local 360x480 give 400x784, with
                    // localLeft = 400/2 - 360/2 = 20.
                    combined = Bitmap.createBitmap(loadedWidth <= localWidth ? localWidth : loadedWidth,
                            localHeight + loadedHeight + 4, android.graphics.Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(combined);
                    canvas.drawColor(Color.WHITE);
                    float loadedLeft;
                    if (loadedWidth > localWidth) {
                        loadedLeft = 0.0F;
                    } else {
                        loadedLeft = combined.getWidth() / 2 - loadedWidth / 2;
                    }
                    canvas.drawBitmap(bitmap, loadedLeft, 0.0F, null);
                    float localLeft;
                    if (loadedWidth > localWidth) {
                        localLeft = combined.getWidth() / 2 - localWidth / 2;
                    } else {
                        localLeft = 0.0F;
                    }
                    // The local image is drawn below the loaded one and the gap.
                    canvas.drawBitmap(localBitmap, localLeft, loadedHeight + 4, null);
                }
                photoBuilder.setBitmap(combined);
                photoBuilder.setUserGenerated(false);
                SharePhoto sharePhoto = photoBuilder.build();
                SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
                contentBuilder.addPhoto(sharePhoto);
                SharePhotoContent content = contentBuilder.build();
                // The progress bar is hidden just before the dialog appears.
                activity.progressBar.setVisibility(View.GONE);
                shareDialog.show(content);
                return;
            } else {
                activity.progressBar.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.no_facebook_app_error, Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            activity.progressBar.setVisibility(View.GONE);
            return;
        }
    }
}

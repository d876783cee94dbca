/*
 * Shows grid cells whose thumbnails come over the network. After the base adapter binds a cell,
 * the item's medium-size image URL is compared with the URL of the ImageRequest already on
 * photoView. A matching request is left running. A different one is cancelled, and a new request
 * wrapped in a placeholder RequestDrawable loads the URL with the application's user key.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ImageRequest;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestDrawable;

public final class OnlineGridAdapter extends IngGridAdapter {

	public OnlineGridAdapter(Context context, List<ArchiveItem> data, MemoryHuntingApplication app) {
		super(context, data, app);
	}

	@Override
	protected final void finalize() {
		new StringBuilder("IngGridOnlineAdapter.finalize():")
			.append(this.hashCode());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		ArchiveItem item = (ArchiveItem) getItem(position);
		String url = item.mediumUrl();

		ImageRequest request = ImageRequest.forView(photoView);
		boolean renew = true;
		if (request != null) {
			// A request with a null URL never matches, so it is cancelled and replaced.
			if (request.url != null && request.url.equals(url)) {
				renew = false;
			} else {
				request.cancel();
			}
		}
		
		if (renew) {
			// 新規開始
			request = new ImageRequest(photoView, app.imageLoader);
			RequestDrawable drawable = new RequestDrawable(getContext().getResources(), placeholderBitmap, request);
			photoView.setImageDrawable(drawable);
			request.load(url, app.userKey);
		}

		return v;
	}

}

/*
 * Shows network-backed list rows. The base getView fills the row and sets item and imageView. The
 * row's medium URL then decides whether the ImageRequest already attached to imageView is reused
 * or cancelled for a new one. Reuse avoids restarting a download when the same row is bound again
 * with the same item.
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

public final class OnlineListAdapter extends TargetListAdapter {

	public OnlineListAdapter(Context context, List<ArchiveItem> data, MemoryHuntingApplication app) {
		super(context, data, app);
	}

	@Override
	protected final void finalize() {
		new StringBuilder("IngListOnlineAdapter.finalize():")
			.append(this.hashCode());
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		String url = item.mediumUrl();
		ImageRequest request = ImageRequest.forView(imageView);
		boolean renew = true;
		if (request != null) {
			if (request.url != null && request.url.equals(url)) {
				renew = false;
			} else {
				request.cancel();
			}
		}
		
		if (renew) {
			// 新規開始
			request = new ImageRequest(imageView, app.imageLoader);
			RequestDrawable drawable = new RequestDrawable(getContext().getResources(), placeholder, request);
			imageView.setImageDrawable(drawable);
			request.load(url, app.userKey);
		}
		return v;
	}

}

/*
 * An ImageLoader subclass whose only addition is a static factory. createListener returns a
 * PlaceholderListener for any view; that listener shows the loaded bitmap or an error icon and
 * hides the optional ProgressBar.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.RequestQueue;

import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapCache;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoader;

/***
 * 画像を表示するViewに合ったリスナを生成するファクトリクラス
 *
 */
public final class ListenerFactory extends ImageLoader {

	public ListenerFactory(RequestQueue queue, BitmapCache cache) {
		super(queue, cache);
	}

	/***
	 * リスナーオブジェクト生成メソッド
	 * @param imageView	リスナーによって制御されるimageViewオブジェクト
	 * @param pb 		読み込み後に非表示にするProgressBar（null可）
	 * @return				生成されたコンクリートリスナー
	 */
	public static ImageLoadListener createListener(ImageView imageView, ProgressBar pb) {
		return new PlaceholderListener(imageView, pb);
	}
}

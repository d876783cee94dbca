/*
 * Base adapter for photo grid cells. It inflates or reuses the item layout, sizes each photo
 * view's height to one column's width, and plays an entry animation on every bind. Subclasses get
 * the placeholder bitmap, the application, the layout id and the last bound photo view through
 * protected fields.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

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

public class IngGridAdapter extends ArrayAdapter {

    protected Bitmap placeholderBitmap;

    protected int itemLayout;
    /**
     * This is overwritten on each getView call, so it refers to the view bound most recently.
     */
    protected ImageView photoView;
    private Context context;
    protected MemoryHuntingApplication app;

    public IngGridAdapter(Context context, List items,
            MemoryHuntingApplication app) {
        super(context, R.layout.ing_grid_item, items);
        this.app = app;
        // The placeholder is decoded once per adapter rather than once per cell, and is shared
        // with subclasses.
        this.placeholderBitmap = BitmapFactory.decodeResource(context
                .getResources(), R.drawable.ic_ms);
        this.context = context;
        this.itemLayout = R.layout.ing_grid_item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater;
            inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(itemLayout, null);
        }

        // Every layout used as itemLayout must contain R.id.imageView1.
        photoView = (ImageView) v.findViewById(R.id.imageView1);

        // 画面のポートレート、ランドスケープ種類を選別(1:portrait)
        int numberLandscape = 5; // ランドスケープ選択時に grid　view の列数指定
        int columnSpacingDp = 8; // grid view の列間の余白(dp)
        int numberPortrait = 3; // ポートレート選択時に grid　viewの列数指定

        // grid view の列数
        int mColumnCount;

        // Portrait takes 3 columns and every other orientation value takes 5. Example in portrait
        // with density 2.0 and screenWidth 1080: padding is (int)(16.5) = 16, spacing is
        // (int)(2*8*2+0.5) = 32, and the width is (1080-16-32)/3 = 344, so each photo is 344 px
        // tall.
        if (app.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mColumnCount = numberPortrait;
        } else {
            mColumnCount = numberLandscape;
        }

        // grid view の8dp相当分の大きさ(px)を取得
        int gridPadding = (int) (app.screenDensity * 8 + 0.5f);

        // 列間の余白の合計(px)を取得
        int totalColumnSpacing = (int) ((mColumnCount - 1) * columnSpacingDp * app.screenDensity + 0.5f);

        // 下記計算式でgrid列のサイズを算出
        int mColumnWidth = (app.screenWidth - gridPadding
                - totalColumnSpacing)
                / mColumnCount;

        // 列のサイズに合わせて画像の高さを設定
        photoView.getLayoutParams().height = mColumnWidth;

        // The animation runs on every bind, including recycled views, so cells animate again as
        // they scroll into view.
        v.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.item_motion));

        return v;
    }
}

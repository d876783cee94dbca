package jp.ac.renvarix.dsr.cias.hunting2.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;

/**
 * Grid of the remote ED photos of one target (extra "ingID"), or of every remote ED photo when
 * no target is given. A photo opens the ED viewer in remote mode (RemoteEdPhotoClickListener).
 */
public class RemoteEdPhotoGridActivity extends Activity {

    MemoryHuntingApplication app;

    /**
     * Target whose photos are shown; null shows all remote photos.
     */
    String ingId;

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme takes effect only when set before super.onCreate.
        setTheme(R.style.Theme_Online);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_ed_grid);

        app = (MemoryHuntingApplication) getApplication();
        app.updateScreenMetrics();
        // A missing extra gives null.
        ingId = getIntent().getStringExtra("ingID");

        // The Up arrow is handled in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(new RemoteEdPhotoClickListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() returns to the screen below instead of starting a new parent, so that
            // screen keeps its state.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.applyStatusBarSetting(this);
        // Rebuilt on every resume, so photos deleted in the viewer are gone from the grid.
        List list;
        if (ingId != null) {
            list = app.getRemotePhotos(ingId);
        } else {
            list = app.remotePhotos;
        }
        gridView.setAdapter(new RemoteEdPhotoAdapter(this, list, app));
    }
}

/*
 * Shows ED photos alone in the base pager with the activity_display layout, hiding the layout's
 * first button and handing the second to the base as its edit action.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class DisplayEdPhotoActivity extends BaseDisplayEdPhotoActivity {

    @Override
    protected void finalize() {
        new StringBuilder("finalize:DisplayEdPhotoActivity").append(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first to set the theme and read appMode before the layout is
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);
        application.setupDrawer(this, appMode);
        ((Button) findViewById(R.id.button1)).setVisibility(View.GONE);
        actionButton = (Button) findViewById(R.id.button2);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }
}

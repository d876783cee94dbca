/*
 * Opens the camera screen for the photo the detail activity is showing, and passes that one photo
 * ID both as a one-element "ingIDList" and as "ingID".
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.detail;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;

final class CameraLaunchClickListener implements View.OnClickListener
{
    final DisplayIngPhotoActivity activity;

    CameraLaunchClickListener(DisplayIngPhotoActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(this.activity, CameraActivity.class);

        ArrayList idList = new ArrayList();
        idList.add(activity.currentIngId);

        intent.putStringArrayListExtra("ingIDList", idList);
        // This flag brings an existing CameraActivity in the task to the front instead of stacking
        // a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ingID", activity.currentIngId);
        activity.startActivity(intent);
    }
}

package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

/**
 * Login screen. It drives a three-stage sequence through onProgress. Stage 1 success fetches
 * projects, stage 2 success restores the project and starts photo downloads, and stage 3 success
 * returns home.
 */
public class LoginActivity extends Activity implements ProgressListener {
   MemoryHuntingApplication app;
   ConnectivityManager connectivityManager;
   ProgressDialog progressDialog;

   /**
    * Returns an empty string when the package lookup fails.
    */
   static String getAppVersion(Context context) {
      PackageManager manager = context.getPackageManager();
      String version = "";

      try {
         String packageName = context.getPackageName();
         int flags = 0;
         PackageInfo info = manager.getPackageInfo(packageName, flags);
         version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return version;
   }

   @Override
   public final void onProgress(int msgId, int argCode) {
      Intent intent;
      // argCode and msgId are 1-based indexes into ProgressSwitchMap's tables. A value of 0 or one
      // past the end throws ArrayIndexOutOfBoundsException, and combinations with no mapping do
      // nothing.
      switch(ProgressSwitchMap.stages[argCode - 1]) {
         case 1:
            switch(ProgressSwitchMap.results[msgId - 1]) {
               case 1:
                  MemoryHuntingApplication application = this.app;
                  application.fetchProjects(this, this);
                  break;
               case 2:
                  ProgressDialog dialog = this.progressDialog;
                  if(dialog != null) {
                     dialog = this.progressDialog;
                     dialog.dismiss();
                  }

                  // On failure the dialog is dismissed if present and the screen closes without a
                  // message.
                  this.finish();
                  break;
            }
            break;
         case 2:
            switch(ProgressSwitchMap.results[msgId - 1]) {
               case 1:
                  MemoryHuntingApplication application = this.app;
                  String projectId = this.app.projectId;
                  // Restores the project saved under projectId. Targets, local photos and
                  // favorites are then rebuilt from cached data before downloads begin.
                  application.setCurrentProject(application.findProject(projectId));
                  application = this.app;
                  application.setPhotos(this.app.cachedTargets, this.app.cachedTargetJson);
                  application = this.app;
                  application.loadLocalPhotos();
                  application = this.app;
                  application.loadFavorites();
                  // progressDialog must be set by this point, because this branch has no null
                  // check.
                  ProgressDialog dialog = this.progressDialog;
                  dialog.dismiss();
                  int style = 1;
                  ProgressDialog downloadDialog = new ProgressDialog(this);
                  downloadDialog.setProgressStyle(style);
                  String message = this.getString(R.string.download_progress);
                  downloadDialog.setMessage(message);
                  boolean cancelable = false;
                  downloadDialog.setCancelable(cancelable);
                  // The download dialog is handed to the app and is not stored in progressDialog,
                  // so onDestroy does not dismiss it.
                  application = this.app;
                  application.startPhotoDownloads(this, downloadDialog);
                  break;
               case 2:
                  ProgressDialog errorDialog = this.progressDialog;
                  if(errorDialog != null) {
                     errorDialog = this.progressDialog;
                     errorDialog.dismiss();
                  }

                  this.finish();
                  break;
            }
            break;
         case 3:
            switch(ProgressSwitchMap.results[msgId - 1]) {
               case 1:
                  // Returns to HomeActivity with the given flags, then finishes this screen.
                  intent = new Intent(this, HomeActivity.class);
                  int flags = 67108864;
                  intent.addFlags(flags);
                  this.startActivity(intent);
                  this.finish();
                  break;
               case 2:
                  int msgId2 = R.string.ing_download_error;
                  int length = 1;
                  Toast toast = Toast.makeText(this, msgId2, length);
                  toast.show();
                  // A failed download clears the current project before the screen closes.
                  this.app.clearCurrentProject();
                  this.finish();
                  break;
            }
            break;
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_login);
      String service = "connectivity";
      Object manager = this.getSystemService(service);
      this.connectivityManager = (ConnectivityManager)manager;
      MemoryHuntingApplication application = (MemoryHuntingApplication)this.getApplication();
      this.app = application;
      ActionBar actionBar = this.getActionBar();
      boolean showHomeAsUp = true;
      actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
      Button button = (Button)this.findViewById(R.id.button1);
      OnClickListener listener = new LoginClickListener(this);
      button.setOnClickListener(listener);
      button = (Button)this.findViewById(R.id.button2);
      listener = new CancelClickListener(this);
      button.setOnClickListener(listener);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if(this.progressDialog != null) {
         ProgressDialog dialog = this.progressDialog;
         dialog.dismiss();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      boolean handled = true;
      boolean consumed;
      // The Up arrow enabled in onCreate simply closes the screen.
      if(itemId == android.R.id.home) {
         this.finish();
         consumed = handled;
      } else {
         consumed = super.onOptionsItemSelected(item);
      }

      return consumed;
   }

   @Override
   protected void onResume() {
      super.onResume();
      MemoryHuntingApplication application = this.app;
      application.applyStatusBarSetting(this);
   }
}

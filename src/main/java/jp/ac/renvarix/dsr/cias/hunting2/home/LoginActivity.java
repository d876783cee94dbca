/*
 * Hosts the login form and steps through the work that follows it, driven by onProgress callbacks.
 * onProgress maps its two arguments through ProgressSwitchMap tables to a stage and a result. On
 * result 1, stage 1 fetches projects, stage 2 restores the current project, its photos and
 * favorites and starts photo downloads, and stage 3 returns to HomeActivity. Result 2 closes any
 * spinner and ends the screen, or in stage 3 shows an error and clears the project first.
 */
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
import android.widget.Button;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

public class LoginActivity extends Activity implements ProgressListener {
   MemoryHuntingApplication app;
   ConnectivityManager connectivityManager;
   ProgressDialog progressDialog;

   /**
    * Returns the installed package's versionName, or the empty string when the lookup throws
    * NameNotFoundException.
    */
   static String getAppVersion(Context context) {
      PackageManager manager = context.getPackageManager();
      String version = "";

      try {
         PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
         version = info.versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      return version;
   }

   @Override
   public final void onProgress(int status, int requestType) {
      // requestType and status are 1-based indexes into ProgressSwitchMap's tables. A value of 0 or
      // one past the end throws ArrayIndexOutOfBoundsException, and combinations with no mapping do
      // nothing.
      switch(ProgressSwitchMap.stages[requestType - 1]) {
         case 1:
            switch(ProgressSwitchMap.results[status - 1]) {
               case 1:
                  // This activity is passed for both arguments of fetchProjects.
                  this.app.fetchProjects(this, this);
                  break;
               case 2:
                  // Result 2 in stage 1 or 2 closes any spinner and ends the screen without
                  // starting HomeActivity by intent.
                  if(this.progressDialog != null) {
                     this.progressDialog.dismiss();
                  }

                  this.finish();
                  break;
            }
            break;
         case 2:
            switch(ProgressSwitchMap.results[status - 1]) {
               case 1:
                  MemoryHuntingApplication application = this.app;
                  String projectId = this.app.projectId;
                  // Restores state from fields already held by the application. The project found
                  // by projectId becomes current, cached targets become photos, and then local
                  // photos and favorites load.
                  application.setCurrentProject(application.findProject(projectId));
                  application.setPhotos(this.app.cachedTargets, this.app.cachedTargetJson);
                  application.loadLocalPhotos();
                  application.loadFavorites();
                  // This branch has no null check, so progressDialog must be set when stage 2
                  // reports result 1.
                  this.progressDialog.dismiss();
                  // The horizontal, non-cancellable download dialog is built but not shown here.
                  // startPhotoDownloads receives it along with this activity.
                  ProgressDialog downloadDialog = new ProgressDialog(this);
                  downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                  downloadDialog.setMessage(this.getString(R.string.download_progress));
                  downloadDialog.setCancelable(false);
                  application.startPhotoDownloads(this, downloadDialog);
                  break;
               case 2:
                  if(this.progressDialog != null) {
                     this.progressDialog.dismiss();
                  }

                  this.finish();
                  break;
            }
            break;
         case 3:
            switch(ProgressSwitchMap.results[status - 1]) {
               case 1:
                  // Returns to HomeActivity with CLEAR_TOP, then finishes this screen.
                  Intent intent = new Intent(this, HomeActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  this.startActivity(intent);
                  this.finish();
                  break;
               case 2:
                  // On download failure the screen leaves with no current project instead of
                  // returning with CLEAR_TOP.
                  Toast.makeText(this, R.string.ing_download_error, Toast.LENGTH_LONG).show();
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
      this.connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
      this.app = (MemoryHuntingApplication)this.getApplication();
      ActionBar actionBar = this.getActionBar();
      // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
      actionBar.setDisplayHomeAsUpEnabled(true);
      Button loginButton = (Button)this.findViewById(R.id.button1);
      loginButton.setOnClickListener(new LoginClickListener(this));
      Button cancelButton = (Button)this.findViewById(R.id.button2);
      cancelButton.setOnClickListener(new CancelClickListener(this));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      boolean consumed;
      // The up arrow only finishes, which returns to whichever activity started this one.
      if(itemId == android.R.id.home) {
         this.finish();
         consumed = true;
      } else {
         consumed = super.onOptionsItemSelected(item);
      }

      return consumed;
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.app.applyStatusBarSetting(this);
   }
}

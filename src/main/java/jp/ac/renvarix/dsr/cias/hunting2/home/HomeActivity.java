/*
 * Shows the home screen in one of two layouts, chosen by whether the application object holds a
 * session id, and sends the logout request. The logged-in layout shows the screen name and the
 * current project. Without a project the targets, results and online buttons are hidden, and
 * offline mode hides the online, select and logout buttons. Logout starts from onPositive, or from
 * onResume when onCreate or onNewIntent read a true sessionTimeout extra from the intent. onResume
 * clears that flag after one use.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import app.ui.res.ButtonListener;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.Project;

public class HomeActivity extends FragmentActivity implements ButtonListener {
   MemoryHuntingApplication app;
   ProgressDialog progressDialog;
   private ConnectivityManager connectivityManager;
   /**
    * Set from the intent's sessionTimeout extra. When true, the next onResume logs out and then
    * resets it to false.
    */
   private boolean sessionTimeout = false;

   /**
    * Calls setContentView on every call, which replaces the whole view tree, so every listener and
    * visibility must be set again here. Both onCreate and onResume call it.
    */
   private void updateLayout(boolean isLoggedIn) {
      if(isLoggedIn) {
         this.setContentView(R.layout.activity_home_loggedin_3);
         ImageView titleLogo = (ImageView)this.findViewById(R.id.imageView1);
         Animation motion = AnimationUtils.loadAnimation(this, R.anim.title_logo_motion);
         titleLogo.startAnimation(motion);
         Button targetsButton = (Button)this.findViewById(R.id.targetsButton);
         Button resultsButton = (Button)this.findViewById(R.id.resultsButton);
         Button onlineButton = (Button)this.findViewById(R.id.onlineButton);
         TextView userInfoText = (TextView)this.findViewById(R.id.userNameText);
         // app.userInfo must be non-null whenever sessionId is, or this line throws
         // NullPointerException.
         userInfoText.setText(this.app.userInfo.screenName);

         TextView projectInfoText = (TextView)this.findViewById(R.id.projectTitleText);
         Project project = this.app.currentProject;
         if(project != null) {
            projectInfoText.setText(project.title);
            targetsButton.setVisibility(View.VISIBLE);
            resultsButton.setVisibility(View.VISIBLE);
            onlineButton.setVisibility(View.VISIBLE);
            targetsButton.setOnClickListener(new OpenTargetListListener(this));
            resultsButton.setOnClickListener(new OpenResultListListener(this));
            // In offline mode the online button stays hidden and gets no listener, even when a
            // project is set.
            if(MemoryHuntingApplication.isOfflineMode()) {
               onlineButton.setVisibility(View.INVISIBLE);
            } else {
               onlineButton.setOnClickListener(new OpenOnlineListListener(this));
            }
         } else {
            projectInfoText.setText("");
            targetsButton.setVisibility(View.INVISIBLE);
            resultsButton.setVisibility(View.INVISIBLE);
            onlineButton.setVisibility(View.INVISIBLE);
         }

         Button selectProjectButton = (Button)this.findViewById(R.id.selectButton);
         Button logoutButton = (Button)this.findViewById(R.id.logoutButton);
         // Offline mode hides both project selection and logout, so neither gets a listener.
         if(MemoryHuntingApplication.isOfflineMode()) {
            selectProjectButton.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.INVISIBLE);
         } else {
            selectProjectButton.setOnClickListener(new OpenProjectListListener(this));
            logoutButton.setOnClickListener(new LogoutClickListener(this));
         }
      } else {
         this.setContentView(R.layout.activity_home);
         Button loginButton = (Button)this.findViewById(R.id.button1);
         loginButton.setOnClickListener(new OpenLoginListener(this));
         Button guestButton = (Button)this.findViewById(R.id.button2);
         guestButton.setOnClickListener(new OpenGuestListener(this));
      }

      ActionBar actionBar = this.getActionBar();
      actionBar.hide();
   }

   private void logout() {
      // Copies the flag now because onResume resets sessionTimeout right after this call returns,
      // while LogoutCallback runs later with the copied value.
      boolean _sessionTimeout = this.sessionTimeout;
      NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
      if(info != null && info.isConnected()) {
         ProgressDialog progress = new ProgressDialog(this);
         progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
         progress.setMessage(this.getString(R.string.logout_progress));
         // The user cannot cancel the spinner. It is stored in progressDialog so that onDestroy
         // can dismiss it if the activity goes away first.
         progress.setCancelable(false);
         progress.show();
         this.progressDialog = progress;
         LogoutCallback logoutCallback = new LogoutCallback(this, _sessionTimeout);
         RequestParams params = new RequestParams();
         params.put("sessionID", this.app.sessionId);
         AsyncHttpClient client = new AsyncHttpClient();
         // 30000 ms, so the request gives up after 30 seconds.
         client.setTimeout(30000);
         client.get("https://api.example/cgi-bin/mh/logout.pl", params, logoutCallback);
      } else if(this.sessionTimeout) {
         Toast toast = Toast.makeText(this, R.string.session_timout_no_network, Toast.LENGTH_LONG);
         // Centred on screen and shifted 120 pixels down.
         toast.setGravity(Gravity.CENTER, 0, 120);
         toast.show();
      } else {
         Toast toast = Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG);
         toast.setGravity(Gravity.CENTER, 0, 120);
         toast.show();
      }

   }

   /**
    * ButtonListener confirmation: the positive choice logs out and the negative one does nothing.
    */
   @Override
   public final void onPositive() {
      this.logout();
   }

   @Override
   public final void onNegative() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
      this.app = (MemoryHuntingApplication)this.getApplication();
      // A non-null session id is the only login check used here.
      boolean loggedIn = this.app.sessionId != null;
      this.updateLayout(loggedIn);
      // Read after updateLayout but before onResume, which is where the flag is acted on.
      this.sessionTimeout = this.getIntent().getBooleanExtra("sessionTimeout", false);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returns true without inflating anything, so the menu is empty.
      return true;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Closes a logout spinner that is still showing, so the dialog does not outlive the
      // activity's window.
      if(this.progressDialog != null) {
         this.progressDialog.dismiss();
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Replaces the flag for an activity that is already running. onResume runs after this and
      // performs the logout.
      this.sessionTimeout = intent.getBooleanExtra("sessionTimeout", false);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.app.applyStatusBarSetting(this);
      boolean loggedIn;
      if(this.app.sessionId != null) {
         loggedIn = true;
      } else {
         loggedIn = false;
      }
      // Rebuilds the layout on each resume, so a login, logout or project change made on another
      // screen shows here.
      this.updateLayout(loggedIn);
      // Logs out once per flagged intent. Resetting the flag afterwards stops a later resume from
      // repeating it.
      if(this.sessionTimeout) {
         this.logout();
         this.sessionTimeout = false;
      }
   }
}

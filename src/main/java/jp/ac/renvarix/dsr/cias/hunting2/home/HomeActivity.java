package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View.OnClickListener;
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

/**
 * Home screen. It shows login and guest buttons when there is no session, and project info and
 * navigation otherwise. It runs a forced logout when started with the sessionTimeout extra.
 */
public class HomeActivity extends FragmentActivity implements ButtonListener {
   MemoryHuntingApplication app;
   ProgressDialog progressDialog;
   private ConnectivityManager connectivityManager;
   private boolean sessionTimeout = false;

   /**
    * Rebuilds the whole content view and rewires every button. onCreate and onResume both call it,
    * so the screen follows login and project changes.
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
         MemoryHuntingApplication currentProject = this.app;
         String userInfo = currentProject.userInfo.screenName;
         userInfoText.setText(userInfo);

         TextView projectInfoText = (TextView)this.findViewById(R.id.projectTitleText);
         currentProject = this.app;
         Project project = currentProject.currentProject;
         // Without a current project, the project buttons are hidden and the title is blanked.
         if(project != null) {
            projectInfoText.setText(project.title);
            targetsButton.setVisibility(0);
            resultsButton.setVisibility(0);
            onlineButton.setVisibility(0);
            OnClickListener clickListener = new OpenTargetListListener(this);
            targetsButton.setOnClickListener(clickListener);
            clickListener = new OpenResultListListener(this);
            resultsButton.setOnClickListener(clickListener);
            // In offline mode the online button is hidden and gets no listener.
            if(MemoryHuntingApplication.isOfflineMode()) {
               onlineButton.setVisibility(4);
            } else {
               clickListener = new OpenOnlineListListener(this);
               onlineButton.setOnClickListener(clickListener);
            }
         } else {
            projectInfoText.setText("");
            targetsButton.setVisibility(4);
            resultsButton.setVisibility(4);
            onlineButton.setVisibility(4);
         }

         Button selectProjectButton = (Button)this.findViewById(R.id.selectButton);
         Button logoutButton = (Button)this.findViewById(R.id.logoutButton);
         // Offline mode also hides project selection and logout.
         if(MemoryHuntingApplication.isOfflineMode()) {
            selectProjectButton.setVisibility(4);
            logoutButton.setVisibility(4);
         } else {
            OnClickListener selectClickListener = new OpenProjectListListener(this);
            selectProjectButton.setOnClickListener(selectClickListener);
            OnClickListener logoutClickListener = new LogoutClickListener(this);
            logoutButton.setOnClickListener(logoutClickListener);
         }
      } else {
         this.setContentView(R.layout.activity_home);
         Button loginButton = (Button)this.findViewById(R.id.button1);
         OnClickListener clickListener = new OpenLoginListener(this);
         loginButton.setOnClickListener(clickListener);
         Button guestButton = (Button)this.findViewById(R.id.button2);
         clickListener = new OpenGuestListener(this);
         guestButton.setOnClickListener(clickListener);
      }

      ActionBar actionBar = this.getActionBar();
      actionBar.hide();
   }

   private void logout() {
      // Captured before the request because onResume clears sessionTimeout right after logout()
      // returns, while the callback runs later.
      boolean _sessionTimeout = this.sessionTimeout;
      NetworkInfo info = this.connectivityManager.getActiveNetworkInfo();
      // Without a connection no logout request is sent and the session is left as it is. Only a
      // message is shown, with its own wording for the timeout case.
      if(info != null && info.isConnected()) {
         ProgressDialog progress = new ProgressDialog(this);
         progress.setProgressStyle(0);
         String dText = this.getString(R.string.logout_progress);
         progress.setMessage(dText);
         progress.setCancelable(false);
         progress.show();
         // Kept so onDestroy can dismiss it if the activity goes away before the callback runs.
         this.progressDialog = progress;
         jp.ac.renvarix.dsr.cias.hunting2.home.LogoutCallback logoutCallback = new LogoutCallback(this, _sessionTimeout);
         RequestParams params = new RequestParams();
         String key = "sessionID";
         String value = this.app.sessionId;
         params.put(key, value);
         AsyncHttpClient client = new AsyncHttpClient();
         client.setTimeout(30000);
         String url = "https://api.example/cgi-bin/mh/logout.pl";
         client.get(url, params, logoutCallback);
      } else if(this.sessionTimeout) {
         Toast toast = Toast.makeText(this, R.string.session_timout_no_network, 1);
         toast.setGravity(17, 0, 120);
         toast.show();
      } else {
         Toast toast = Toast.makeText(this, R.string.no_network, 1);
         toast.setGravity(17, 0, 120);
         toast.show();
      }

   }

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
      String ns = "connectivity";
      Object connectivityManager = this.getSystemService(ns);
      this.connectivityManager = (ConnectivityManager)connectivityManager;
      MemoryHuntingApplication application = (MemoryHuntingApplication)this.getApplication();
      this.app = application;
      application = this.app;
      String sessionId = application.sessionId;
      boolean loggedIn = sessionId != null;
      this.updateLayout(loggedIn);
      Intent intent = this.getIntent();
      // Read after updateLayout, because the logout itself waits for onResume.
      boolean timeout = intent.getBooleanExtra("sessionTimeout", false);
      this.sessionTimeout = timeout;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return true;
   }

   @Override
   protected void onDestroy() {
      // Dismisses a dialog that is still showing, so it does not outlive the activity's window.
      super.onDestroy();
      if(this.progressDialog != null) {
         ProgressDialog dialog = this.progressDialog;
         dialog.dismiss();
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      // The activity can be reused for a new intent, so the timeout flag is refreshed here for the
      // following onResume.
      super.onNewIntent(intent);
      boolean timeout = intent.getBooleanExtra("sessionTimeout", false);
      this.sessionTimeout = timeout;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onResume() {
      super.onResume();
      MemoryHuntingApplication application = this.app;
      application.applyStatusBarSetting(this);
      application = this.app;
      String sessionId = application.sessionId;
      boolean loggedIn;
      if(sessionId != null) {
         loggedIn = true;
      } else {
         loggedIn = false;
      }
      this.updateLayout(loggedIn);
      boolean timeout = this.sessionTimeout;
      // Reset after logout, so one timeout intent triggers only one logout even across later
      // resumes.
      if(timeout) {
         this.logout();
         this.sessionTimeout = false;
      }
   }
}

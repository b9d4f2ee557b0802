/*
 * Runs the start screen. When AppConfig.live_ads is set, it loads Facebook native ads into a
 * horizontal container. It also keeps a bouncing button running and asks for storage permissions
 * on newer API levels. initServices builds the server address and registers a receiver that closes
 * the screen. On the first launch only, it posts an install count. It then chains two background
 * POSTs: the first fills and shows a strip of promoted apps, and the second fills the exit list.
 * The ad lists are also published through static fields in AppInfo, and Back opens Back_Activity
 * instead of closing the screen.
 */
package dorvoto.player.max.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    Button mainButton;

    RecyclerView recyclerView;
    /**
     * Written by the fetch methods on background threads and read by showStartAds on the main
     * thread. The exit fetch also overwrites it, but only after showStartAds has run, because
     * ExitAdsTask is started from StartAdsTask.onPostExecute.
     */
    int successFlag = 0;
    /**
     * SharedPreferences key that records that the app has already been launched.
     */
    private static String INSTALLPrefKey = "install_pref_infius";
    private Context context;
    ArrayList<AppInfo> startAds = new ArrayList<>();
    ArrayList<AppInfo> exitAds = new ArrayList<>();

    /**
     * Built in initServices from REEVA_PASS_URL. Endpoint file names are appended to it for each
     * request.
     */
    String serverUrl;
    String countResponse = "";
    public static final String REEVA_PASS_URL = "aHR0cDovL2huZGZuZ28ub3JnL2FwaV9zZXJ2aWNlcy8=";
    /**
     * Broadcast action that FinishReceiver listens for to close this activity.
     */
    public static final String BACK_SERvices = "BACK_SERvices";

    private FinishReceiver finishReceiver;

    private NativeAdsManager nativeAd;
    private NativeAdScrollView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable push notifications
        OneSignal.startInit(this).init();

        // The device's ANDROID_ID, joined with a fixed suffix, is passed to OneSignal as the
        // address to sync.
        final String deviceID = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        OneSignal.syncHashedEmail(deviceID + "@gmail.com");

        setContentView(R.layout.activity_start);

        if (AppConfig.live_ads == true) {
            // Requests up to 5 native ads for the configured placement.
            nativeAd = new NativeAdsManager(StartActivity.this, AppConfig.ADS_FB_NATIVE_ID, 5);
            nativeAd.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // Built only after ads arrive, then added to hscrollContainer. Errors are
                    // ignored, so the container stays empty.
                    nativeAdView = new NativeAdScrollView(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                    nativeAdContainer.addView(nativeAdView);
                }

                @Override
                public void onAdError(AdError adError) {

                }
            });
            nativeAd.loadAds(NativeAd.MediaCacheFlag.ALL);
        }

        // Must run before the tasks below and before onBackPressed, because it sets the context
        // field they use.
        initServices();
        mainButton = (Button) findViewById(R.id.buttonmain);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The animation lasts 2000 ms. The interpolator uses decay 0.2 and frequency 20, so the
        // wobble almost dies out by the end.
        myAnim.setDuration((long) 2000.0);
        DampedBounceInterpolator interpolator = new DampedBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        mainButton.startAnimation(myAnim);
        ImageView imageView = (ImageView) findViewById(R.id.image);

        // Permissions are requested only above LOLLIPOP, that is, from API 22.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            if (!hasStoragePermissions()) {
                requestStoragePermissions();
            }
        }

        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each end starts a fresh animation through repeatBounce, which registers the same
                // kind of listener, so the bounce loops for as long as the button keeps animating.
                repeatBounce();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    void repeatBounce() {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        myAnim.setDuration((long) 2000.0);
        DampedBounceInterpolator interpolator = new DampedBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);
        mainButton.startAnimation(myAnim);

        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                repeatBounce();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean hasStoragePermissions() {
        int result = ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ActivityCompat.checkSelfPermission(StartActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns true if either write or read access is granted.
        return result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(StartActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Request code 1 matches requestStoragePermissions. The "granted" message needs
                // both the write and the read results to be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted, Now you can access Write External Storage.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission Denied, You cannot access Write External Storage.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    public void bclick(View view) {
        Intent playIntent = new Intent(this, HomeActivity.class);
        this.startActivity(playIntent);
    }

    /**
     * Decodes the Base64 constant into serverUrl, registers FinishReceiver (undone in onDestroy),
     * posts the install count on the first launch only, and starts the ad-fetch chain.
     */
    private void initServices() {
        this.context = this;
        byte[] data = Base64.decode(REEVA_PASS_URL, Base64.DEFAULT);
        serverUrl = new String(data);
        IntentFilter filter = new IntentFilter(BACK_SERvices);
        finishReceiver = new FinishReceiver();
        this.registerReceiver(finishReceiver, filter);

        // wasLaunchedBefore sets the flag on its first call, so the count task runs once per
        // install unless the preference write fails.
        if (!wasLaunchedBefore()) {
            AppCountTask appCountTask = new AppCountTask();
            appCountTask.execute();

        }
        loadStartAdsTask();
    }

    private boolean wasLaunchedBefore() {
        // The flag lives in preferences named after the package. On the first call it is written
        // as true while false is still returned.
        SharedPreferences wmbPreference = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        boolean launchedBefore = wmbPreference.getBoolean(INSTALLPrefKey, false);
        if (!launchedBefore) {
            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putBoolean(INSTALLPrefKey, true);
            editor.commit();
        }
        return launchedBefore;

    }

    /**
     * Fetches off the main thread. onPostExecute then shows the strip on the main thread and only
     * after that starts the exit fetch, so the two requests never overlap.
     */
    private class StartAdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // make Call to the url
            fetchStartAds();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            showStartAds();
            ExitAdsTask exitAdsTask = new ExitAdsTask();
            exitAdsTask.execute();
        }

    }

    private class ExitAdsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // make Call to the url
            fetchExitAds();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Sends the install count in the background. Nothing is done with the result on the main
     * thread.
     */
    private class AppCountTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // make Call to the url
            reportAppCount();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

    }

    private void loadStartAdsTask() {
        StartAdsTask startAdsTask = new StartAdsTask();
        startAdsTask.execute();
    }

    private void showStartAds() {
        // The strip is shown only if the last fetch reported success 1 and added at least one app.
        // Otherwise onNoAds runs.
        if (successFlag == 1 && startAds.size() > 0) {
            RelativeLayout relLayout = (RelativeLayout) findViewById(R.id.reeva_technolo);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflates lay_tech and adds it to the reeva_technolo container, then fills its
            // horizontal RecyclerView with startAds.
            View view = inflater.inflate(R.layout.lay_tech, null);
            relLayout.addView(view);
            recyclerView = (RecyclerView) view.findViewById(R.id.reeva_recycle);
            recyclerView.setHasFixedSize(true);
            // Frozen layout blocks layout and scroll updates, so the strip stays as first laid
            // out.
            recyclerView.setLayoutFrozen(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            AppAdapter adapter = new AppAdapter(context, startAds);
            recyclerView.setAdapter(adapter);
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // Opens the store page for the package at the tapped position in startAds.
                    openPlayStore(startAds.get(position).getApp_name(), startAds.get(position).getPackage_name());
                }
            });

        } else {
            onNoAds();
        }
    }

    private void fetchStartAds() {
        // POSTs the form field packagename and expects JSON with an int "success" and, when
        // success is 1, a "data" array of objects with app_name, package_name and app_icon. Any
        // network or JSON error is swallowed. A bad entry part-way leaves the earlier entries in
        // startAds, and a missing "success" leaves successFlag unchanged.
        String url = serverUrl + "localserviceforalldata.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            // The 3 is only the initial capacity; one pair is sent.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            String responsebody = EntityUtils.toString(entity);
            Log.i("LocalAds : ", "" + responsebody);
            JSONObject jsonObj = new JSONObject(responsebody);
            successFlag = jsonObj.getInt("success");
            if (successFlag == 1) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int nIndexJ = 0; nIndexJ < jsonArray.length(); nIndexJ++) {
                    final JSONObject jdata = jsonArray.getJSONObject(nIndexJ);
                    final String appName = jdata.getString("app_name");
                    final String packageName = jdata.getString("package_name");
                    final String appIcon = jdata.getString("app_icon");
                    AppInfo info = new AppInfo();
                    info.setApp_name(appName);
                    info.setPackage_name(packageName);
                    info.setApp_icon(appIcon);
                    startAds.add(info);
                    // Stores the same list reference in the static field, so the static field and
                    // startAds stay one list.
                    AppInfo.setArrAdDataStart(startAds);

                }
            }
        } catch (final ClientProtocolException e) {
        } catch (final IOException e) {
        } catch (JSONException e) {
        }
    }

    private void fetchExitAds() {
        // Same endpoint and form as fetchStartAds, so the reply can be the same. It only differs
        // in filling exitAds and the static exit list.
        String url = serverUrl + "localserviceforalldata.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            String resoponsebody = EntityUtils.toString(entity);//getting response in form of string
            Log.i("Response : ", "" + resoponsebody);
            JSONObject jsonObj = new JSONObject(resoponsebody);
            successFlag = jsonObj.getInt("success");
            if (successFlag == 1) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int nIndexJ = 0; nIndexJ < jsonArray.length(); nIndexJ++) {
                    final JSONObject jdata = jsonArray.getJSONObject(nIndexJ);
                    final String appName = jdata.getString("app_name");
                    final String packageName = jdata.getString("package_name");
                    final String appIcon = jdata.getString("app_icon");
                    AppInfo info = new AppInfo();
                    info.setApp_name(appName);
                    info.setPackage_name(packageName);
                    info.setApp_icon(appIcon);
                    exitAds.add(info);
                    AppInfo.setArrAdDataExit(exitAds);
                }
            }
        } catch (final ClientProtocolException e) {
        } catch (final IOException e) {
        } catch (JSONException e) {
        }
    }

    private void reportAppCount() {
        // POSTs the package name to a separate endpoint. The reply is only logged and kept in
        // countResponse, not parsed, which is why only network exceptions are caught.
        String url = serverUrl + "applicationcounts.php";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            countResponse = EntityUtils.toString(entity);//getting response in form of string
            Log.i("Response : ", "" + countResponse);

        } catch (final ClientProtocolException e) {

        } catch (final IOException e) {

        }
    }

    /**
     * Called from showStartAds when there is nothing to show. With an empty body, the screen
     * simply has no promo strip.
     */
    private void onNoAds() {

    }

    private void openPlayStore(String app_name, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Holds one promoted app as three strings that default to empty. The static lists let other
     * screens read the ad data fetched here.
     */
    public static class AppInfo {
        public static ArrayList<AppInfo> arrAdDataStart = new ArrayList<>();
        public static ArrayList<AppInfo> arrAdDataInterstitial = new ArrayList<>();
        public static ArrayList<AppInfo> arrAdDataExit = new ArrayList<>();

        String appName = "", packageName = "", appIcon = "";

        public static ArrayList<AppInfo> getArrAdDataInterstitial() {
            return arrAdDataInterstitial;
        }

        public static void setArrAdDataInterstitial(ArrayList<AppInfo> arrAdDataInterstitial) {
            AppInfo.arrAdDataInterstitial = arrAdDataInterstitial;
        }

        public static ArrayList<AppInfo> getArrAdDataStart() {
            return arrAdDataStart;
        }

        public static void setArrAdDataStart(ArrayList<AppInfo> arrAdDataStart) {
            AppInfo.arrAdDataStart = arrAdDataStart;
        }

        public String getApp_name() {
            return appName;
        }

        public void setApp_name(String appName) {
            this.appName = appName;
        }

        public String getPackage_name() {
            return packageName;
        }

        public void setPackage_name(String packagename) {
            this.packageName = packagename;
        }

        public String getApp_icon() {
            return appIcon;
        }

        public void setApp_icon(String appIcon) {
            this.appIcon = appIcon;
        }

        public static ArrayList<AppInfo> getArrAdDataExit() {
            return arrAdDataExit;
        }

        public static void setArrAdDataExit(ArrayList<AppInfo> arrAdDataExit) {
            AppInfo.arrAdDataExit = arrAdDataExit;
        }
    }

    /**
     * Closes this activity when a broadcast with the BACK_SERvices action arrives. It is
     * registered in initServices and unregistered in onDestroy.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("App_back", "App_back");
            // The filter admits only this action, so the check passes for every delivered
            // broadcast.
            if (intent.getAction().equals(BACK_SERvices)) {
                finish();
            }
        }
    }

    /**
     * super is not called, so Back does not close this screen. It opens Back_Activity with
     * CLEAR_TOP, and this activity closes only through FinishReceiver or other finish paths.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Back_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in initServices. Removing it would leak the receiver
        // after destroy.
        this.unregisterReceiver(finishReceiver);
    }

    /**
     * Binds AppInfo entries to AppViewHolder rows. It keeps the list reference it is given, which
     * here is startAds.
     */
    public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        ArrayList<AppInfo> items = new ArrayList<>();
        Context context;

        public AppAdapter(Context context, ArrayList<AppInfo> modelData) {
            this.items = modelData;
            this.context = context;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_techno, viewGroup, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AppViewHolder viewHolder, int position) {
            AppInfo modelData = items.get(position);
            // Picasso loads the icon URL from the server into the row's icon view asynchronously,
            // using the activity's context field.
            Picasso.with(StartActivity.this.context).load(modelData.getApp_icon()).into(viewHolder.reeva_application_icon);
            viewHolder.reeva_application_application_name.setText(modelData.getApp_name());
            // The text size is 12 sp. Selecting the view lets the name scroll as a marquee if the
            // layout sets marquee ellipsizing.
            viewHolder.reeva_application_application_name.setTextSize(12);
            viewHolder.reeva_application_application_name.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }
}

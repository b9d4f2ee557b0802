/*
 * Exit screen with a banner ad, a four-column grid of promoted apps, and Yes/No buttons. The app
 * list comes from the shared StartActivity.AppInfo exit list. When that list is empty,
 * DataLoadTask posts this app's package name to a server on a background thread and fills the list
 * from the JSON reply; showApps then draws the grid on the UI thread. Yes broadcasts
 * StartActivity.BACK_SERvices and closes the screen. No first shows an interstitial if one is
 * loaded, and dismissing that ad closes the screen.
 */
package dorvoto.player.max.pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class Back_Activity extends Activity implements View.OnClickListener {

    TextView yesButton, noButton;
    /**
     * Rows shown in the grid; reassigned from StartActivity.AppInfo.getArrAdDataExit in initViews
     * and again in showApps.
     */
    ArrayList<StartActivity.AppInfo> appList = new ArrayList<>();
    /**
     * Last "success" value read from the server reply; 1 means the data array was parsed.
     */
    int success = 0;
    private Context context;
    RecyclerView recyclerView;
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Base64 text that initViews decodes into baseUrl; endpoint file names are appended to the
     * decoded value.
     */
    public static final String REEVA_TECHNO_HOST_ = "aHR0cDovL2huZGZuZ28ub3JnL2FwaV9zZXJ2aWNlcy8=";
    String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_back);
        // Created whether or not live_ads is set, so onDestroy can destroy it without a null
        // check; it only gets a listener and a load request inside the live_ads branch.
        interstitialAd = new InterstitialAd(Back_Activity.this, AppConfig.ADS_FB_INTER_ID);
        if (AppConfig.live_ads) {

            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            bannerAd = new AdView(Back_Activity.this, AppConfig.ADS_FB_BANNER_ID,AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        finish();
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }
                });
                // Loads ahead of time; onClick shows the interstitial only once isAdLoaded reports
                // true, otherwise No just finishes.
                interstitialAd.loadAd();
            } catch (Exception ex) {

            }
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // bannerAd exists only when live_ads was set, hence the null check; interstitialAd is
        // always created in onCreate.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void initViews() {
        this.context = this;
        // Must run before any fetch, because fetchAppsFromServer builds its URL from baseUrl.
        byte[] apiExitData = Base64.decode(REEVA_TECHNO_HOST_, Base64.DEFAULT);
        this.baseUrl = new String(apiExitData);
        noButton = findViewById(R.id.reeva_no);
        yesButton = findViewById(R.id.reeva_yes);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        // A non-empty shared list, for example one filled by an earlier fetch, is shown at once
        // with no network call.
        appList = StartActivity.AppInfo.getArrAdDataExit();
        if (appList.size() > 0) {
            showApps();
        } else {
            DataLoadTask dataLoadTask = new DataLoadTask();
            // Network work runs off the UI thread; the grid only appears once onPostExecute calls
            // showApps.
            dataLoadTask.execute();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reeva_yes:
                // Receivers registered for the StartActivity.BACK_SERvices action are notified
                // before this screen closes.
                sendBroadcast(new Intent(StartActivity.BACK_SERvices));
                finish();
                break;
            case R.id.reeva_no:
                // With no ready ad, No closes immediately instead of waiting for one.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    finish();
                }
                break;
        }
    }

    private void showApps() {

        // Re-reads the shared list because the background fetch stores its results there.
        appList = StartActivity.AppInfo.getArrAdDataExit();

        boolean isVisible = appList.size() > 0;
        if (isVisible) {
            recyclerView = (RecyclerView) findViewById(R.id.reeva_recycle);
            recyclerView.setHasFixedSize(true);
            // Freezing suppresses scrolling and layout requests; setHasFixedSize tells the
            // RecyclerView that adapter changes do not change its own size.
            recyclerView.setLayoutFrozen(true);
            // Four columns, so 10 apps fill three rows of 4, 4 and 2.
            GridLayoutManager layoutManager = new GridLayoutManager(Back_Activity.this, 4);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            AppListAdapter appListAdapter = new AppListAdapter(this.context, this.appList);
            recyclerView.setAdapter(appListAdapter);
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // position indexes appList directly, which lines up with the adapter because
                    // the adapter was built from this same list reference.
                    openAppPage(appList.get(position).getApp_name(), appList.get(position).getPackage_name());
                }
            });


        } else
            handleNoApps();
    }

    private void fetchAppsFromServer() {
        // Concatenation needs baseUrl set by initViews first; a null baseUrl would produce a URL
        // starting with "null".
        String DOT_PHP = "localserviceforalldata.php";
        String URL = baseUrl + DOT_PHP;

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(URL);
        try {
            // Add your data
            List<NameValuePair> list = new ArrayList<NameValuePair>(3);
            // The only form field is this app's package name, sent as an
            // application/x-www-form-urlencoded body.
            list.add(new BasicNameValuePair("packagename", context.getPackageName()));
            httpPost.setEntity(new UrlEncodedFormEntity(list));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            String returnString = EntityUtils.toString(httpResponse.getEntity());
            Log.i("Local_Service : ", "" + returnString);
            JSONObject jsonObject = new JSONObject(returnString);
            // getInt throws JSONException when the key is missing or not numeric; the catch below
            // absorbs it and leaves success unchanged.
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Example:
                // {"success":1,"data":[{"app_name":"A","package_name":"p.a","app_icon":"u"}]}
                // appends one AppInfo holding those three strings. An item missing any key throws
                // and stops the loop, keeping only the items added before it.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObject = dataArray.getJSONObject(i);
                    String app_name = dataObject.getString("app_name");
                    String package_name = dataObject.getString("package_name");
                    String app_icon = dataObject.getString("app_icon");
                    StartActivity.AppInfo appData = new StartActivity.AppInfo();
                    appData.setApp_name(app_name);
                    appData.setPackage_name(package_name);
                    appData.setApp_icon(app_icon);
                    appList.add(appData);
                    // Publishes the list after every append, so the shared list holds each item
                    // parsed so far even if a later item throws.
                    StartActivity.AppInfo.setArrAdDataExit(appList);
                }
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } catch (JSONException e) {
        }

    }

    private void openAppPage(String appName, String apppackageName) {
        try {
            this.context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + apppackageName)));
        } catch (ActivityNotFoundException e) {
            this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + apppackageName)));
        }

    }

    private void handleNoApps() {
    }

    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

        /**
         * Replaced in the constructor by the list passed in, so the adapter reads the caller's
         * list, not a copy.
         */
        ArrayList<StartActivity.AppInfo> apps = new ArrayList<>();

        Context context;

        public AppListAdapter(Context context, ArrayList<StartActivity.AppInfo> apps) {
            this.apps = apps;
            this.context = context;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_back, parent, false);
            return new AppViewHolder(v);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            StartActivity.AppInfo appinfo = apps.get(position);
            // Uses the outer activity's context field; Picasso treats app_icon as an image
            // location and loads it asynchronously into the holder's view.
            Picasso.with(Back_Activity.this.context).load(appinfo.getApp_icon())
                    .into(holder.reeva_application_icon);
            holder.reeva_application_application_name.setText(appinfo.getApp_name());
            holder.reeva_application_application_name.setTextSize(12.0F);
            // The selected state lets a marquee-ellipsized TextView scroll a long name.
            holder.reeva_application_application_name.setSelected(true);

        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

    }

    private class DataLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread and touches only the network and appList, never the views.
            fetchAppsFromServer();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread; showApps re-reads the shared list, so an empty result leaves
            // the grid without an adapter.
            showApps();
        }

    }
}

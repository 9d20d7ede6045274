/*
 * Serves as the shared parent of the app's screens, giving each one network access through its own
 * Service, a set of dialogs, a full-screen progress overlay and helpers for errors, the version
 * code, links and the device id. Subclasses call baseLink after setting their layout so the
 * overlay views and NetCheck are looked up; loading and enableTouch then bracket each request.
 * attachBaseContext wraps the context with ViewPump so view inflation passes through its
 * interceptors.
 */
package ir.bravovik.pardone.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.dialogs.CheckNetworkDialog;
import ir.bravovik.pardone.dialogs.IntroDialog;
import ir.bravovik.pardone.dialogs.MessageDialog;
import ir.bravovik.pardone.dialogs.NoteDialog;
import ir.bravovik.pardone.dialogs.UpdateDialog;
import ir.bravovik.pardone.netCheck.NetCheck;
import ir.bravovik.pardone.netWork.Provider;
import ir.bravovik.pardone.netWork.Service;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity{
    private NetCheck netCheck;

    public CheckNetworkDialog checkNetworkDialog = new CheckNetworkDialog();
    public IntroDialog introDialog = new IntroDialog();
    public NoteDialog noteDialog = new NoteDialog();
    public UpdateDialog updateDialog;
    public MessageDialog messageDialog = new MessageDialog();

    private RelativeLayout progressLayout;
    private ProgressBar progressBar;

    /**
     * Each activity instance builds its own Provider, and so its own Retrofit client, when the
     * object is constructed.
     */
    public Provider provider = new Provider();
    public Service service = provider.getService();

    protected String url = "";
    private String fileUrl;
    private String fileName;
    private String typeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        // baseLink must follow setContentView because it looks up the progress views in the layout
        // just set.
        baseLink();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void baseLink () {
        netCheck = new NetCheck(this);

        updateDialog = new UpdateDialog(this);

        progressLayout = findViewById(R.id.progress_layout);
        progressBar = findViewById(R.id.progress_layout_progressBar);

        baseOnClick();
    }

    /**
     * Returns true after showing the overlay and blocking touches when NetCheck reports a
     * connection; otherwise it shows the network dialog and returns false. Callers send their
     * request only on true and must later call enableTouch, or the window stays untouchable.
     */
    public boolean loading() {
        boolean check = false;
        if (netCheck.NetStatus()) {
            progressLayout.setVisibility(View.VISIBLE);
            disableTouch();
            check = true;
        } else {
            checkNetworkDialog.show(getSupportFragmentManager(), CheckNetworkDialog.class.getSimpleName());
        }
        return check;
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the whole window ignore touch input until enableTouch clears the
     * flag.
     */
    public void disableTouch() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void enableTouch() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressLayout.setVisibility(View.GONE);

    }

    /**
     * Every code takes the default branch: the body is parsed as JSON and its message field is
     * shown as a long toast, so {"message":"Not found"} shows Not found. A body that is not JSON
     * or lacks message only prints a stack trace.
     */
    public void showError(int code, String readStream) {
        switch (code){
            default:
                try {
                    JSONObject jsonObject = new JSONObject(readStream);
                    String message = jsonObject.getString("message");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }



                break;
        }
    }


    public void baseOnClick() {}


    /**
     * Falls back to 1 if the package manager cannot find this app's own package.
     */
    public int getVersionCode() {
        int versionCode = 1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("Constraints", "getVersionCode: " + versionCode);
        return versionCode;
    }

    /**
     * Stores url for subclasses, then asks which activity handles a plain http link by default. If
     * that is Chrome, or the package android when no default is set, the url opens directly;
     * otherwise the intro dialog is shown.
     */
    public void checkDefaultBrowser (String url) {
        this.url = url;
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);
        String defaultBrowserPackage = resolveInfo.activityInfo.packageName;
        if (defaultBrowserPackage.equals("com.android.chrome") || defaultBrowserPackage.equals("android")) {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } else {
            //set Dialog show
            introDialog.show(getSupportFragmentManager(), BaseActivity.class.getSimpleName());
        }
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, the value the requests send as id_mac.
     */
    public String getMac() {
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("Constraints", "getMac: " + android_id);
        return android_id;
    }
}

/*
 * Runs the main screen's startup as a chain of network calls, each started only from the previous
 * call's success callback: base info, then banner, then menus, then the content list, then the
 * content counter. When the server's version number is higher than the installed version code, an
 * update dialog is shown and the chain stops there. Once the list and counter arrive, the screen
 * checks the Firebase Cloud Messaging (FCM) token, reports the install once, and eight seconds
 * later marks new short items among the first three as seen. On every resume, the launcher badge
 * is refreshed from the server's unread count. A download-complete receiver and a navigation
 * drawer half the screen wide are also set up here.
 */
package ir.bravovik.pardone.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.adapter.MessageAdapter;
import ir.bravovik.pardone.adapter.NavigationAdapter;
import ir.bravovik.pardone.dialogs.NoteDialog;
import ir.bravovik.pardone.interFace.AdapterListener;
import ir.bravovik.pardone.interFace.DialogListener;
import ir.bravovik.pardone.models.CounterUnreadModel;
import ir.bravovik.pardone.models.ResGetBanner;
import ir.bravovik.pardone.models.ResGetBaseInfo;
import ir.bravovik.pardone.models.ResGetCounterAllContent;
import ir.bravovik.pardone.models.ResGetListContents;
import ir.bravovik.pardone.models.ResGetMenus;
import ir.bravovik.pardone.models.ResSetCounterInstall;
import ir.bravovik.pardone.sharedPref.SharedPref;
import ir.bravovik.pardone.utility.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the AdapterListener of the content list, so the adapter calls back here for
 * paging and taps.
 */
public class MainActivity extends BaseActivity implements AdapterListener {
    private RecyclerView recyclerView;
    private ImageView banner;
    private ImageView menu;
    private LinearLayout mainLayout;
    private DrawerLayout drawerLayout;
    private LinearLayout site;
    /**
     * Set by the base-info response and read later by checkToken, which only runs after this value
     * has been filled in by the chain.
     */
    private ResGetBaseInfo resGetBaseInfo;
    /**
     * Stays null until the banner response arrives, so banner taps before then do nothing.
     */
    private ResGetBanner resGetBanner;
    private RecyclerView navRecyclerView;
    private NavigationView navigationView;

    private NavigationAdapter navigationAdapter;
    private BroadcastReceiver onDownloadComplete;
    /**
     * Replaced wholesale by the first page in getListContents, then extended by
     * getMoreListContents and edited in place for the "new" flags; each change is followed by a
     * notify call on the adapter.
     */
    private List<ResGetListContents> list = new ArrayList<>();
    /**
     * Filled from the server's menus plus one local entry appended in getMenus.
     */
    private List<ResGetMenus> navList = new ArrayList<>();
    private long downloadId;
    private MessageAdapter adapter;
    private SharedPref data_user;
    private TextView version;
    /**
     * Created on the main thread and used only for the delayed seen report; its pending work is
     * removed in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Loaded before the click listeners so the site button can read the "note" flag.
        data_user = SharedPref.getInstance(this);
        baseLink();
        link();
        // The startup chain starts only when loading() returns true; the same gate is used before
        // every other request chain on this screen.
        if (loading()) getBaseInfo(getMac());
        onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default -1 is returned when the broadcast carries no id, so the dialog only
                // appears when the finished download's id equals downloadId.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (downloadId == id) {
                    messageDialog.show(getSupportFragmentManager(), MainActivity.class.getSimpleName());
                    enableTouch();
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity.
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer shut does it leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(onDownloadComplete);
        // A seen report still pending when the screen closes is dropped with it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so returning from another screen refreshes the
        // launcher badge count. A failed call is only logged and the badge keeps its old number.
        service.counterUnread(getMac()).enqueue(new Callback<CounterUnreadModel>() {
            @Override
            public void onResponse(Call<CounterUnreadModel> call, Response<CounterUnreadModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ShortcutBadger.applyCount(MainActivity.this, response.body().getCounter());
                    Log.d("Constraints", "notif set shd: ok" + response.body().getCounter());
                }
            }

            @Override
            public void onFailure(Call<CounterUnreadModel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void link() {
        recyclerView = findViewById(R.id.main_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        banner = findViewById(R.id.main_imageView_banner);
        menu = findViewById(R.id.main_imageView_menu);
        mainLayout = findViewById(R.id.main_linearLayout_mainLayout);
        site = findViewById(R.id.main_linearLayout_site);
        drawerLayout = findViewById(R.id.main_drawer);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.syncState();
        navigationView = findViewById(R.id.main_navigationView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division of the screen's pixel width, e.g. 1080 px gives a 540 px drawer.
        navigationView.getLayoutParams().width = displayMetrics.widthPixels / 2;
        navRecyclerView = findViewById(R.id.main_navigation_drawer_layout_recyclerView);
        navRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        version = findViewById(R.id.main_navigation_drawer_layout_textView_version);
        // Must run after every view above is found, since the listeners it sets use those fields.
        onClick();
    }

    private void onClick() {
        banner.setOnClickListener(view -> {
            if (resGetBanner != null) {
                Uri webPage = Uri.parse(resGetBanner.getLink_banner());
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                startActivity(intent);
            }
        });
        menu.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
        site.setOnClickListener(view -> {
            // An empty stored "note" means the note dialog has not been shown yet. The first tap
            // shows it and stores "1", so later taps go straight to the site; the dialog's first
            // button also opens the site.
            if (data_user.getData("note").equals("")) {
                noteDialog.show(getSupportFragmentManager(), NoteDialog.class.getSimpleName());
                data_user.saveData("note", "1");
            } else checkDefaultBrowser(Utility.SiteUrl);
        });
        noteDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                checkDefaultBrowser(Utility.SiteUrl);
            }

            @Override
            public void onClick2() {

            }
        });
        introDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                // Opens the content screen with a fixed content id of "1".
                Intent intent = new Intent(MainActivity.this, ContentActivity.class);
                intent.putExtra("id_content", "1");
                startActivity(intent);
            }

            @Override
            public void onClick2() {
                // Uses the url field inherited from BaseActivity.
                Uri webPage = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
                startActivity(intent);
            }
        });
        checkNetworkDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                // Retrying from the network dialog restarts the whole startup chain from base
                // info.
                if (loading()) getBaseInfo(getMac());
            }

            @Override
            public void onClick2() {

            }
        });
        messageDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                // This dialog is shown after an update download starts or finishes, so its first
                // button closes the screen.
                finish();
            }

            @Override
            public void onClick2() {

            }
        });
    }

    private void getBaseInfo(String mac) {
        service.getBaseInfo(mac).enqueue(new Callback<ResGetBaseInfo>() {
            @Override
            public void onResponse(Call<ResGetBaseInfo> call, Response<ResGetBaseInfo> response) {
                if (response.isSuccessful()) {
                    resGetBaseInfo = response.body();
                    // The server version is a string parsed to int and compared with the installed
                    // version code. For example, server "12" against code 11 shows the update
                    // dialog and the chain stops here. Server "11" against code 11 takes the else
                    // branch and continues.
                    if (Integer.parseInt(resGetBaseInfo.getDetails().getVersion()) > getVersionCode()) {
                        updateDialog.message.setText(resGetBaseInfo.getDetails().getText());
                        updateDialog.setOnDialogListener(new DialogListener() {
                            @Override
                            public void onClick1() {
                                // The update button starts downloadApp only if loading() lets a
                                // new action begin.
                                if (loading()) downloadApp(resGetBaseInfo.getDetails().getLink());
                            }

                            @Override
                            public void onClick2() {

                            }
                        });
                        updateDialog.dialog.show();
                    } else {
                        // The main layout is only made visible on this branch, so it is not shown
                        // while an update is pending.
                        mainLayout.setVisibility(View.VISIBLE);
                        version.setText(resGetBaseInfo.getDetails().getVersion_show());
                        getBanner();
                    }
                } else {
                    try {
                        // Passes the HTTP status and the raw error body to showError; if the body
                        // cannot be read, the error is only logged.
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both the success and error branches, so touch is re-enabled however
                // the response ended.
                enableTouch();
            }

            @Override
            public void onFailure(Call<ResGetBaseInfo> call, Throwable t) {
                // A network failure only re-enables touch; no message is shown and the chain
                // stops.
                enableTouch();
            }
        });
    }

    private void getBanner() {
        service.getBanner().enqueue(new Callback<ResGetBanner>() {
            @Override
            public void onResponse(Call<ResGetBanner> call, Response<ResGetBanner> response) {
                if (response.isSuccessful()) {
                    resGetBanner = response.body();
                    // Glide loads the banner image from the returned address into the banner view;
                    // menus are requested only after this succeeds.
                    Glide.with(MainActivity.this).load(resGetBanner.getBanner()).into(banner);
                    getMenus();
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<ResGetBanner> call, Throwable t) {
                enableTouch();
            }
        });
    }

    private void getMenus() {
        service.getMenus().enqueue(new Callback<List<ResGetMenus>>() {
            @Override
            public void onResponse(Call<List<ResGetMenus>> call, Response<List<ResGetMenus>> response) {
                if (response.isSuccessful()) {
                    navList = response.body();
                    // A locally built entry with id "00" is appended after the server's menus, so
                    // the drawer always shows it last.
                    ResGetMenus resGetMenus = new ResGetMenus();
                    resGetMenus.setId_menu("00");
                    resGetMenus.setTitle_menu("اعلان ها");
                    navList.add(resGetMenus);
                    navigationAdapter = new NavigationAdapter(MainActivity.this, navList);
                    navRecyclerView.setAdapter(navigationAdapter);
                    // Content is requested only once the drawer adapter exists.
                    getListContents(getMac());
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<List<ResGetMenus>> call, Throwable t) {
                enableTouch();
            }
        });
    }

    private void getListContents(String mac) {
        service.getListContents(mac).enqueue(new Callback<List<ResGetListContents>>() {
            @Override
            public void onResponse(Call<List<ResGetListContents>> call, Response<List<ResGetListContents>> response) {
                if (response.isSuccessful()) {
                    // The first page replaces any earlier list, and the adapter is only built
                    // after the counter call that follows.
                    list = response.body();
                    getCounterAllContent();
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<List<ResGetListContents>> call, Throwable t) {
                enableTouch();
            }
        });
    }

    private void getCounterAllContent() {
        service.getCounterAllContent().enqueue(new Callback<ResGetCounterAllContent>() {
            @Override
            public void onResponse(Call<ResGetCounterAllContent> call, Response<ResGetCounterAllContent> response) {
                if (response.isSuccessful()) {
                    // The adapter gets the list, the server's total content count and false; the
                    // notification screen passes true for the same flag.
                    adapter = new MessageAdapter(MainActivity.this, list, response.body().getCounter_all_content(), false);
                    recyclerView.setAdapter(adapter);
                    // The token check runs here because checkToken reads resGetBaseInfo, which is
                    // certain to be set by this point in the chain.
                    checkToken();
                    // The install report is sent on each startup until the stored "install" flag
                    // reads "1".
                    if (!data_user.getData("install").equals("1")) setCounterInstall(getMac());
                    // After 8000 ms, i.e. eight seconds, new short messages at the top are marked
                    // seen. onDestroy clears this callback if the screen closes first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            disableNewShortMessage();
                        }
                    }, 8000);
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<ResGetCounterAllContent> call, Throwable t) {
                enableTouch();
            }
        });
    }

    @Override
    public void loadMore(String last_id) {
        // Called by the adapter with the id of the last loaded item; the next page is fetched only
        // when loading() allows.
        if (loading()) getMoreListContents(last_id, getMac());
    }

    @Override
    public void onClick(int position) {
        ResGetListContents resGetListContents = list.get(position);
        // Clears the tapped item's "new" mark and redraws only that row.
        resGetListContents.setNew(false);
        list.set(position, resGetListContents);
        adapter.notifyItemChanged(position);

    }

    private void getMoreListContents(String last_id, String mac) {
        service.getMoreListContents(last_id, mac).enqueue(new Callback<List<ResGetListContents>>() {
            @Override
            public void onResponse(Call<List<ResGetListContents>> call, Response<List<ResGetListContents>> response) {
                if (response.isSuccessful()) {
                    // Later pages are appended to the current list, then the whole adapter is
                    // refreshed.
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<List<ResGetListContents>> call, Throwable t) {
                enableTouch();
            }
        });
    }

    /**
     * Sends up to three content ids as seen, one per slot; a slot with no new short item carries
     * an empty string. A successful response needs no further handling.
     */
    private void setSeenContent(String first, String second, String third, String mac) {
        service.setSeenContent(first, second, third, mac).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                enableTouch();
            }
        });
    }

    private void setCounterInstall(String mac) {
        service.setCounterInstall(mac).enqueue(new Callback<ResSetCounterInstall>() {
            @Override
            public void onResponse(Call<ResSetCounterInstall> call, Response<ResSetCounterInstall> response) {
                if (response.isSuccessful()) {
                    // Both "duplicate" and "success" count as recorded and store "install" as "1".
                    // Any other status leaves the flag unset, so the next startup reports again.
                    if (response.body().getStatus().equals("duplicate") || response.body().getStatus().equals("success"))
                        data_user.saveData("install", "1");
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<ResSetCounterInstall> call, Throwable t) {
                enableTouch();
            }
        });
    }

    private void disableNewShortMessage() {
        String first = "";
        String second = "";
        String third = "";
        // Only positions 0 to 2 are checked, and the size test skips positions past the end of
        // shorter lists. For example, with two items where only item 1 is a new "short_content",
        // the slots are sent as "", item 1's id, "".
        for (int i = 0; i < 3; i++) {
            if (list.size() > i && list.get(i).getType_contnet().equals("short_content")) {
                if (list.get(i).isNew()) {
                    ResGetListContents resGetListContents = list.get(i);
                    resGetListContents.setNew(false);
                    switch (i) {
                        case 0:
                            first = list.get(0).getId_content();
                            list.set(0, resGetListContents);
                            break;
                        case 1:
                            second = list.get(1).getId_content();
                            list.set(1, resGetListContents);
                            break;
                        case 2:
                            third = list.get(2).getId_content();
                            list.set(2, resGetListContents);
                            break;
                    }
                }
            }
        }
        // The request is sent even when all three slots are empty.
        setSeenContent(first, second, third, getMac());
        // Redraws the list so the cleared "new" marks show.
        adapter.notifyDataSetChanged();
    }

    private void downloadApp(String link) {
        Uri webPage = Uri.parse(link);
        // The download link is opened by whatever app handles it, and the message dialog appears
        // right away. Its first button finishes this screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
        startActivity(intent);
        messageDialog.show(getSupportFragmentManager(), MainActivity.class.getSimpleName());
        enableTouch();
    }


    private void checkToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // If the token cannot be fetched, the failure is logged and nothing is
                        // sent.
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        String token = task.getResult();
                        // The token is sent only when it differs from the one the server returned
                        // in base info, so an unchanged token is not registered again.
                        if (!token.equals(resGetBaseInfo.getDetails().getToken())) {
                            set_token(getMac(), token);
                        }
                    }
                });
    }

    private void set_token(String mac, String token) {
        // Registers the device's FCM token with the server; success is only logged.
        service.set_token(mac, token).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Log.e("TAG", "Success");
                } else {
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                enableTouch();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                enableTouch();
            }
        });
    }
}

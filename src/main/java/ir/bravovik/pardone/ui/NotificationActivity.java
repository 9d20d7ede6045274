/*
 * Shows the notification list in two steps: the first page of notifications, then their total
 * count, after which a MessageAdapter is built with its flag set to true. Later pages come through
 * loadMore, which the adapter calls with the last item's id; they are appended to the same list.
 * Retrying from the network dialog restarts the two-step load. Unlike the main screen, tapping an
 * item changes nothing here.
 */
package ir.bravovik.pardone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.adapter.MessageAdapter;
import ir.bravovik.pardone.interFace.AdapterListener;
import ir.bravovik.pardone.interFace.DialogListener;
import ir.bravovik.pardone.models.ResGetCounterAllNotifications;
import ir.bravovik.pardone.models.ResGetListContents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends BaseActivity implements AdapterListener {
    private RecyclerView recyclerView;
    private ImageView back;
    /**
     * Replaced by the first page and extended by later pages.
     */
    private List<ResGetListContents> list = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        baseLink();
        link();
        // Loading starts only when loading() returns true.
        if (loading()) getListNotifications();
    }

    private void link() {
        recyclerView = findViewById(R.id.notification_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        back = findViewById(R.id.notification_imageView_back);
        onClick();
    }
    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon just closes this screen.
                finish();
            }
        });
        checkNetworkDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                // A retry reloads from the first page, not from the last loaded item.
                if (loading()) getListNotifications();
            }

            @Override
            public void onClick2() {

            }
        });
    }

    private void getListNotifications() {
        service.getListNotifications().enqueue(new Callback<List<ResGetListContents>>() {
            @Override
            public void onResponse(Call<List<ResGetListContents>> call, Response<List<ResGetListContents>> response) {
                if (response.isSuccessful()) {
                    // The adapter is not created until the counter call that follows succeeds, so
                    // no list shows if either call fails.
                    list = response.body();
                    getCounterAllNotifications();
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

    private void getCounterAllNotifications() {
        service.getCounterAllNotifications().enqueue(new Callback<ResGetCounterAllNotifications>() {
            @Override
            public void onResponse(Call<ResGetCounterAllNotifications> call, Response<ResGetCounterAllNotifications> response) {
                if (response.isSuccessful()) {
                    // Passes true, where the main screen passes false, together with the total
                    // notification count.
                    adapter = new MessageAdapter(NotificationActivity.this,list,response.body().getCounter_all_notifications(), true);
                    recyclerView.setAdapter(adapter);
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
            public void onFailure(Call<ResGetCounterAllNotifications> call, Throwable t) {
                enableTouch();
            }
        });
    }

    @Override
    public void loadMore(String last_id) {
        // The adapter exists by now, since it is the adapter that triggers this call.
        if (loading()) getMoreListNotifications(last_id);
    }
    @Override
    public void onClick(int position) {

    }

    private void getMoreListNotifications(String last_id) {
        // Requests only by last id, with no device id, unlike the main screen's paging call.
        service.getMoreListNotifications(last_id).enqueue(new Callback<List<ResGetListContents>>() {
            @Override
            public void onResponse(Call<List<ResGetListContents>> call, Response<List<ResGetListContents>> response) {
                if (response.isSuccessful()) {
                    // The new page is appended and the whole adapter redrawn.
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
}

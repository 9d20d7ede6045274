/*
 * Shows one content item whose id arrives as the intent extra id_content. On creation it checks
 * the network through loading and, if connected, posts the id and device id to get_info_content.
 * The response fills the title, a description, up to five zoomable images and an optional video
 * player. Without a network, the first button of the check-network dialog retries the same
 * request. Success, an HTTP error and a failure each end with enableTouch, which removes the
 * overlay.
 */
package ir.bravovik.pardone.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.utils.Oscillator;

import com.bumptech.glide.Glide;
import com.potyvideo.library.AndExoPlayerView;

import ir.bravovik.pardone.R;
import ir.bravovik.pardone.interFace.DialogListener;
import ir.bravovik.pardone.models.ResGetInfoContent;

import java.io.IOException;

import ozaydin.serkan.com.image_zoom_view.ImageViewZoom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentActivity extends BaseActivity {

    private TextView title, description1, description2;

    private ImageView back;
    private ImageViewZoom image1, image2, image3, image4, image5;
    private AndExoPlayerView andExoPlayerView;

    private String id_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout, so baseLink is run again below and its view lookups use this
        // layout.
        setContentView(R.layout.activity_content);

        baseLink();
        link();

        id_content = getIntent().getStringExtra("id_content");

        // The request goes out only when loading reports a connection; otherwise the dialog
        // listener set in onClick retries it.
        if (loading()) {
            Log.d(Oscillator.TAG, "onCreate: id content : " + id_content);
            getInfoContent(id_content, getMac());
        }
    }

    private void link() {
        title = findViewById(R.id.content_textView_title);
        description1 = findViewById(R.id.content_textView_description1);
        description2 = findViewById(R.id.content_textView_description2);

        back = findViewById(R.id.content_imageView_back);

        image1 = findViewById(R.id.content_imageView_image1);
        image2 = findViewById(R.id.content_imageView_image2);
        image3 = findViewById(R.id.content_imageView_image3);
        image4 = findViewById(R.id.content_imageView_image4);
        image5 = findViewById(R.id.content_imageView_image5);
        andExoPlayerView = findViewById(R.id.content_andExoPlayerView);

        onClick();
    }

    private void onClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Button one repeats the whole load through loading, so the network check and overlay run
        // again before the request.
        checkNetworkDialog.setOnDialogListener(new DialogListener() {
            @Override
            public void onClick1() {
                if (loading()) {
                    getInfoContent(id_content, getMac());
                }
            }

            @Override
            public void onClick2() {

            }
        });
    }

    private void getInfoContent(String id_content,
                                String id_mac) {
        service.getInfoContent(id_content, id_mac).enqueue(new Callback<ResGetInfoContent>() {
            @Override
            public void onResponse(Call<ResGetInfoContent> call, Response<ResGetInfoContent> response) {
                if (response.isSuccessful()) {

                    ResGetInfoContent result = response.body();

                    // The title keeps its layout's default visibility unless a non-empty title
                    // arrives.
                    if (result.getTitle_content() != null && !result.getTitle_content().equals("")) {
                        title.setVisibility(View.VISIBLE);
                        title.setText(result.getTitle_content());
                    }

                    // Only the value after_pic selects description2; any other value fills
                    // description1.
                    if (result.getPosition_description().equals("after_pic")) {
                        description2.setText(result.getDescription());
                    }else {
                        description1.setText(result.getDescription());
                    }

                    // Each of the five picture slots is made visible and loaded with Glide only
                    // when its URL is non-null and non-empty; the other slots keep their layout's
                    // default visibility.
                    if (result.getPic1() != null && !result.getPic1().equals("")) {
                        image1.setVisibility(View.VISIBLE);
                        Glide.with(ContentActivity.this).load(result.getPic1()).into(image1);
                    }
                    if (result.getPic2() != null && !result.getPic2().equals("")) {
                        image2.setVisibility(View.VISIBLE);
                        Glide.with(ContentActivity.this).load(result.getPic2()).into(image2);
                    }
                    if (result.getPic3() != null && !result.getPic3().equals("")) {
                        image3.setVisibility(View.VISIBLE);
                        Glide.with(ContentActivity.this).load(result.getPic3()).into(image3);
                    }
                    if (result.getPic4() != null && !result.getPic4().equals("")) {
                        image4.setVisibility(View.VISIBLE);
                        Glide.with(ContentActivity.this).load(result.getPic4()).into(image4);
                    }
                    if (result.getPic5() != null && !result.getPic5().equals("")) {
                        image5.setVisibility(View.VISIBLE);
                        Glide.with(ContentActivity.this).load(result.getPic5()).into(image5);
                    }

                    // Unlike the images, the player is hidden explicitly when there is no video
                    // URL.
                    if (result.getVideo() != null && !result.getVideo().equals("")) {
                        andExoPlayerView.setVisibility(View.VISIBLE);
                        andExoPlayerView.setSource(result.getVideo());
                    }else {
                        andExoPlayerView.setVisibility(View.GONE);
                    }

                } else {
                    // A non-2xx reply passes its status code and raw error body to showError,
                    // which shows the server's message field as a toast.
                    try {
                        showError(response.code(), response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both branches so the overlay and touch block set by loading are
                // cleared.
                enableTouch();
            }

            @Override
            public void onFailure(Call<ResGetInfoContent> call, Throwable t) {
                // Network or conversion failures show no message; they only release the overlay.
                enableTouch();
            }
        });
    }
}

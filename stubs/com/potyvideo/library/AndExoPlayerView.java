// Stand-in for AndExoPlayer's AndExoPlayerView (not served here): a video view that plays the
// given URL through the platform's player.
package com.potyvideo.library;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class AndExoPlayerView extends VideoView {

    public AndExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSource(String source) {
        setVideoURI(Uri.parse(source));
        start();
    }
}

// Stand-in for the ImageViewZoom library's view (not served here): a plain ImageView.
package ozaydin.serkan.com.image_zoom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewZoom extends ImageView {

    public ImageViewZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

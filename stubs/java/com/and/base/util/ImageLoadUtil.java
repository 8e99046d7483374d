// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// image loading through Universal Image Loader 1.9.5. displayRoundImg shows a URL's image with
// rounded corners; if the app has not configured the ImageLoader yet, it is started with the
// defaults for the context given to init.
package com.and.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoadUtil {

    private static final ImageLoadUtil instance = new ImageLoadUtil();
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static ImageLoadUtil getInstance() {
        return instance;
    }

    public void displayRoundImg(String url, ImageView view, int radius) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context != null ? context : view.getContext().getApplicationContext()));
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
        loader.displayImage(url, view, options);
    }
}

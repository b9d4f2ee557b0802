package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Names the cover images that SetupService caches, and remembers the videos that gave no frame.
 */
public class ImageUtil {
    public static final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
    private final ConcurrentHashMap<String, Object> mFaildedImage = new ConcurrentHashMap<>();

    public ImageUtil(Context context) {
    }

    public ConcurrentHashMap<String, Object> getmFaildedImage() {
        return mFaildedImage;
    }

    /**
     * One file name a video path, e.g. "/sdcard/a/b.mp4" gives "sdcard_a_b.mp4.png".
     */
    public static String getVideoFilename(String path) {
        // Only one leading slash is dropped, so "//x" gives "_x.png"; a null path throws.
        return path.replaceFirst("^/", "").replace('/', '_') + ".png";
    }
}

package dorvoto.player.max.pro;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: video files on the phone's storage, listed in the MediaStore stand-in, and the views a person sees.
 */
public class TestVideos {

    /** Registers the MediaStore stand-in and runs background loads on the calling thread. */
    public static void install() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // AsyncTasks run inline, so idle() is enough to finish background loads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Makes a file "folder/title.mp4" on the storage and lists it; later videos are newer and larger. */
    public static Uri add(Context context, String folder, String title) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        // The counter is static and never reset, so each video is 1 larger and newer than the one
        // before. The third is 102 bytes, DATE_ADDED 1002 and DURATION 60002.
        int n = count++;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file length equals the SIZE column.
            out.write(new byte[100 + n]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
        values.put(MediaStore.Video.Media.DATE_ADDED, 1000 + n);
        values.put(MediaStore.Video.Media.DURATION, 60000 + n);
        values.put(MediaStore.Video.Media.SIZE, 100 + n);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private static int count;

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under the view, in order, one line each; lists show their rows. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, out, "");
        return out.toString();
    }

    private static void dump(View view, StringBuilder out, String indent) {
        // Hidden subtrees are skipped, so a closed drawer adds no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        // Every adapter item is built and indented two spaces, not only the attached rows. A
        // Spinner is walked as a plain group, so only its shown child counts.
        if (view instanceof AdapterView && !(view instanceof android.widget.Spinner)) {
            AdapterView<?> list = (AdapterView<?>) view;
            // A list with no adapter adds nothing.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                dump(list.getAdapter().getView(i, null, list), out, indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out, indent);
            }
        }
    }
}

/*
 * Runs background upkeep on one IntentService worker thread. It writes a PNG thumbnail for each
 * MediaStore video into the app-private covers directory, reloads MyApp's favorite map from the
 * favorite table, and empties the last-view table once it holds more than 100 rows. A static flag,
 * readable through isRunning, marks a pass in progress so an intent arriving meanwhile returns at
 * once. Thumbnails that could not be made are recorded in a map shared with ImageUtil, so later
 * passes skip them.
 */
package dorvoto.player.max.pro.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import dorvoto.player.max.pro.app.MyApp;
import dorvoto.player.max.pro.db.MyProvider;

import unnamed.ImageUtil;

public class SetupService extends IntentService {

    /**
     * Static, so it is shared across service instances. It is set at the start of a pass and
     * cleared at its end and in onDestroy.
     */
    private static AtomicBoolean running = new AtomicBoolean();
    private File coverDir;
    /**
     * Shared marker stored as the value in failedImages; only the keys matter.
     */
    private Object placeholder = new Object();
    /**
     * Obtained from ImageUtil in onCreate, so entries added here are seen wherever that map is
     * used.
     */
    private ConcurrentHashMap<String, Object> failedImages;
    private ImageUtil imageUtil;

    public SetupService() {
        super("SetupService");
    }

    /**
     * The name argument is ignored; the worker thread is always named SetupService.
     */
    public SetupService(String name) {
        super("SetupService");
    }

    public static boolean isRunning() {
        return running.get();
    }

    @Override
    public void onDestroy() {
        // Clearing here lets a later start of the service run a pass even if the last one never
        // reached its own reset.
        running.set(false);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageUtil = MyApp.getInstance().getMyImageUtil();
        failedImages = imageUtil.getmFaildedImage();
        // getDir creates the app-private covers directory if it does not exist yet.
        coverDir = getDir("covers", MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A pass already marked as running makes this intent a no-op rather than queuing a second
        // full pass.
        if (running.get()) {
            //Already running
            return;
        } else {
            running.set(true);
        }
        // Each of the three steps has its own try block, so an exception in one still lets the
        // others run and the flag be reset at the end.
        try {
            cacheVideoThumbnails();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        try {
            ContentResolver resolver = getContentResolver();
            String[] cloum = {"track_id", "type"};
            Cursor cursor = resolver.query(MyProvider.FAVORITE_URI, cloum, null, null, null);
            MyApp app = MyApp.getInstance();
            // Cleared after the query returns and before rows are read, so the map ends up holding
            // the track_id and type pairs now in the table.
            app.clearFavoriteMap();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int trackIdIndex = cursor.getColumnIndex("track_id");
                    int typeIndex = cursor.getColumnIndex("type");
                    String trackId = cursor.getString(trackIdIndex);
                    String type = cursor.getString(typeIndex);
                    app.addToFavoriteMap(trackId, type);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ContentResolver resolver = getContentResolver();
            String[] cloum = {"_id"};
            Cursor cursor = resolver.query(MyProvider.LAST_VIEW_URI, cloum, null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                // More than 100 rows empties the whole table rather than trimming it to 100.
                // Example: 101 rows are all removed, while 100 rows are kept.
                if (count > 100)
                    resolver.delete(MyProvider.LAST_VIEW_URI, null, null);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        running.set(false);
    }

    /**
     * Walks every video path in the external MediaStore. A failure on one path is printed and the
     * loop moves on to the next.
     */
    private void cacheVideoThumbnails() {
        ContentResolver resolver = getContentResolver();
        String[] columns = {MediaStore.Video.Media.DATA};
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        cacheThumbnail(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Tries each video at most once across passes. A name already in failedImages is skipped, an
     * existing cover file is skipped, and a null thumbnail adds the name to failedImages so it is
     * not retried while that map keeps it.
     */
    private void cacheThumbnail(String path) throws IOException {
        String filename = ImageUtil.getVideoFilename(path);
        if (failedImages.containsKey(filename)) {
            Log.i("initThumb()", "fail");
        } else {
            File coverFile = new File(coverDir, filename);
            if (coverFile.exists())
                Log.i("initThumb()", "exist");
            else {
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    failedImages.put(filename, placeholder);
                } else {
                    Log.i("initThumb()", "cahce data" + "\n" + coverFile.getAbsolutePath());
                    cacheData(bitmap, coverFile);
                }
            }
        }
    }

    /**
     * Encodes the whole bitmap as PNG in memory first, then writes the bytes in one call. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public static void cacheData(Bitmap bitmap, File coverFile) throws IOException {

        FileOutputStream fos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bitmapBytes = baos.toByteArray();
        try {
            fos = new FileOutputStream(coverFile);
            fos.write(bitmapBytes);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written cover would count as cached on later runs.
            coverFile.delete();
        } finally {
            // Flush and close run whether or not the write succeeded; a failure here is only
            // printed.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a name in the app's internal files directory through getFileStreamPath; the file
     * need not exist.
     */
    public File getFileInternal(String fileName)
    {
        Context context = getBaseContext();
        return context.getFileStreamPath(fileName);
    }

    //Retrieving the data
    public static Bitmap retrieveData(File coverFile) {
        // Returns null for a missing cover, and decodeFile can also return null when the file
        // cannot be decoded. Decoding uses ImageUtil's shared options.
        if (coverFile.exists()) {
            return BitmapFactory.decodeFile(coverFile.getAbsolutePath(),
                    ImageUtil.sBitmapOptionsCache);
        } else {
            return null;
        }
    }
}

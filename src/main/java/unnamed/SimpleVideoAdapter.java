/*
 * Fills each row_video from the cursor's mapped columns, then sets its cover and its menu.
 * bindView turns the row into a MediaItem through getTrack and looks up a cover file named after
 * the video's path in the app's private covers directory. It also tags the menu button with the
 * item. A single shared listener reads that tag on a click and starts the intent from
 * getMenuIntent. Subclasses change the row's item and the menu intent through those two hooks.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.io.File;

import dorvoto.player.max.pro.MenuActivitymain;
import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.service.SetupService;

/**
 * Binds MediaStore video rows to row_video: the columns, the cached cover and a menu button that
 * opens MenuActivitymain for the row's video.
 */
public class SimpleVideoAdapter extends SimpleCursorAdapter {
    private final File coverDir;
    private final View.OnClickListener menuListener = new MenuClickListener();

    public SimpleVideoAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
        // getDir creates the directory if it does not exist yet.
        coverDir = context.getDir("covers", Context.MODE_PRIVATE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        MediaItem track = getTrack(cursor);
        // A null bitmap clears the cover a recycled row may still show.
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        cover.setImageBitmap(SetupService.retrieveData(new File(coverDir, ImageUtil.getVideoFilename(track.getPath()))));
        View menu = view.findViewById(R.id.menu);
        // Set on every bind, so a recycled row's menu opens the video it now shows.
        menu.setTag(track);
        menu.setOnClickListener(menuListener);
    }

    protected MediaItem getTrack(Cursor cursor) {
        return MediaItem.fromVideoCursor(cursor);
    }

    protected Intent getMenuIntent(Context context, MediaItem track) {
        return new Intent(context, MenuActivitymain.class).putExtra("EXTRA_TRACK", track);
    }

    class MenuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            context.startActivity(getMenuIntent(context, (MediaItem) view.getTag()));
        }
    }
}

/*
 * Carries one video or folder between screens as a Parcelable. The fields are plain strings apart
 * from the video flag. fromVideoCursor fills them from a MediaStore row, and the Parcel
 * constructor and writeToParcel move all ten fields, in one fixed order, through Intent extras
 * such as EXTRA_TRACK. Items built by hand, as FolderFragment builds them, may carry only an id
 * and a title, with the rest left null.
 */
package unnamed;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One video or folder, as a favorite row (TrackStore.initTrack) or a MediaStore row (fromVideoCursor)
 * gives it. The name shown for it is its title.
 */
public class MediaItem implements Parcelable {
    /**
     * A MediaStore _ID for a video made by fromVideoCursor, a folder name for a folder item.
     */
    private String id;
    private String title;
    private String path;
    private String type;
    private String thumbnailURL;
    private String channelId;
    private String channelTitle;
    private String publisgedAt;
    private String duration;
    private boolean video;

    public MediaItem() {
    }

    /**
     * A MediaStore video row: its folder stands as the channel, so the category action opens that
     * folder.
     */
    public static MediaItem fromVideoCursor(Cursor cursor) {
        MediaItem item = new MediaItem();
        // The cursor must sit on a row and hold all six columns read here, as a query with a null
        // projection gives; thumbnailURL is not set and stays null.
        item.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
        item.setTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
        item.setDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
        // DATE_ADDED and DURATION are kept as the cursor's text of those numbers, not parsed.
        item.setPublisgedAt(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
        String folder = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        item.setChannelId(folder);
        item.setChannelTitle(folder);
        item.setType("video");
        item.setVideo(true);
        return item;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one and not the other
     * shifts every later value.
     */
    protected MediaItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        thumbnailURL = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        publisgedAt = in.readString();
        duration = in.readString();
        // The flag travels as one byte: 1 for true, 0 for false.
        video = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(thumbnailURL);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(publisgedAt);
        dest.writeString(duration);
        dest.writeByte((byte) (video ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Android looks up this field by its name to rebuild items from a Parcel, as
     * getParcelableExtra does.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    /**
     * Returns the same value as getTitle.
     */
    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPublisgedAt() {
        return publisgedAt;
    }

    public void setPublisgedAt(String publisgedAt) {
        this.publisgedAt = publisgedAt;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}

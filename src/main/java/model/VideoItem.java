/*
 * Parcelable value for one MediaStore video. Its string fields are written to and read from a
 * Parcel in one fixed order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video of the MediaStore as the lists, the row menu and the player pass it along in intents.
 * The category is the video's folder (bucket display name).
 */
public class VideoItem implements Parcelable {
    private String id;
    private String title;
    private String path;
    private String category;
    private String bucketId;
    private String folderName;
    private String folderId;
    private String duration;
    private String dateAdded;
    private String resolution;
    private String type;

    public VideoItem() {
    }

    /**
     * The read order must match writeToParcel field for field. Swapping two lines would put each
     * value in the other field without any error. Each field may be null, since readString passes
     * null through.
     */
    protected VideoItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        category = in.readString();
        bucketId = in.readString();
        folderName = in.readString();
        folderId = in.readString();
        duration = in.readString();
        dateAdded = in.readString();
        resolution = in.readString();
        type = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild VideoItems, and arrays of them, from a Parcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(category);
        dest.writeString(bucketId);
        dest.writeString(folderName);
        dest.writeString(folderId);
        dest.writeString(duration);
        dest.writeString(dateAdded);
        dest.writeString(resolution);
        dest.writeString(type);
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

    /**
     * The video's name is its title.
     */
    public String getName() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setType(String type) {
        this.type = type;
    }
}

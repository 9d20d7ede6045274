package ir.bravovik.pardone.firebase;

/**
 * The fields of an FCM data message that a notification is built from.
 */
public class FirebaseModel {

    private String title;
    private String description;
    private String id;
    private String linkIcon;
    private String url;
    private String bigImageUrl;

    /**
     * Values are stored as given, with no null or empty check. The getters return exactly what was
     * passed in, and there are no setters.
     */
    public FirebaseModel(String title, String description, String id, String linkIcon, String url, String bigImageUrl) {
        this.title = title;
        this.description = description;
        this.id = id;
        this.linkIcon = linkIcon;
        this.url = url;
        this.bigImageUrl = bigImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public String getUrl() {
        return url;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }
}

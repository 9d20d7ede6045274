package ir.bravovik.pardone.models;

/**
 * One content item in a list response; Gson maps each field by its name, so the names are the
 * response keys.
 */
public class ResGetListContents {

    private String id_content;

    private String title_content;

    private String description;

    private String date;

    /**
     * Spelled "contnet", as the response key is.
     */
    private String type_contnet;

    private String label_contnet;

    private String link;

    /**
     * Read from the "isNew" key, which the server sets per device.
     */
    private boolean isNew;

    public String getId_content() {
        return id_content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setId_content(String id_content) {
        this.id_content = id_content;
    }

    public String getTitle_content() {
        return title_content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle_content(String title_content) {
        this.title_content = title_content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType_contnet() {
        return type_contnet;
    }

    public void setType_contnet(String type_contnet) {
        this.type_contnet = type_contnet;
    }

    public String getLabel_contnet() {
        return label_contnet;
    }

    public void setLabel_contnet(String label_contnet) {
        this.label_contnet = label_contnet;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}

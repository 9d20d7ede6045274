package ir.bravovik.pardone.models;

/**
 * One content in full: up to five pictures and an optional video.
 */
public class ResGetInfoContent {

    /**
     * When this is absent, the title view is hidden, as the untitled-content test expects.
     */
    private String title_content;

    private String description;

    /**
     * "after_pic" puts the description below the pictures.
     */
    private String position_description;

    /**
     * Pictures fill slots one to five in order. Views for unused slots are hidden.
     */
    private String pic1;

    private String pic2;

    private String pic3;

    private String pic4;

    private String pic5;

    /**
     * With no video, the player view is hidden.
     */
    private String video;

    public String getTitle_content() {
        return title_content;
    }

    public String getDescription() {
        return description;
    }

    public String getPosition_description() {
        return position_description;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public String getPic5() {
        return pic5;
    }

    public String getVideo() {
        return video;
    }
}

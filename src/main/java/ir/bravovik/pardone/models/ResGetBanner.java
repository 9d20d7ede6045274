/*
 * Holds a banner value and its link as two string properties with getters and setters; a field
 * never set reads as null.
 */
package ir.bravovik.pardone.models;

public class ResGetBanner {

    private String banner;

    private String link_banner;

    public String getLink_banner() {
        return link_banner;
    }

    public void setLink_banner(String link_banner) {
        this.link_banner = link_banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}

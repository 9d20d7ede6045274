package ir.bravovik.pardone.models;

/**
 * A menu entry; NavigationAdapter opens id_menu as a content id, or the notifications for "00".
 */
public class ResGetMenus {

    private String id_menu;

    private String title_menu;

    public String getTitle_menu() {
        return title_menu;
    }

    public void setTitle_menu(String title_menu) {
        this.title_menu = title_menu;
    }

    public String getId_menu() {
        return id_menu;
    }

    public void setId_menu(String id_menu) {
        this.id_menu = id_menu;
    }
}

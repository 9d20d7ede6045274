package ir.bravovik.pardone.interFace;

/**
 * Callbacks from list adapters.
 */
public interface AdapterListener {
    /**
     * Requests the next page of the given menu.
     */
    void loadMore(String id_menu);

    void onClick(int id_content);
}

package ir.bravovik.pardone.interFace;

/**
 * Callbacks from list adapters.
 */
public interface AdapterListener {
    /**
     * Requests the page of contents after the given last content id.
     */
    void loadMore(String id_content_last);

    void onClick(int position);
}

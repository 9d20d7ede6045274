package ir.bravovik.pardone.models;

/**
 * Install report answer: "success" the first time, "duplicate" afterwards.
 */
public class ResSetCounterInstall {

    /**
     * Any status other than the two above leaves the install unrecorded, so it is reported again
     * on a later launch.
     */
    private String status;

    public String getStatus() {
        return status;
    }
}

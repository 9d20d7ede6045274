package ir.bravovik.pardone.models;

/**
 * Response holding how many contents the device has not seen yet.
 */
public class CounterUnreadModel {

    /**
     * No constructor or setter assigns this, so it stays 0 unless the response fills it.
     */
    private int counter;

    public int getCounter() {
        return counter;
    }
}

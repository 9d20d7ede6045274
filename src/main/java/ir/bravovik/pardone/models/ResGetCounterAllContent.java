/*
 * Carries one integer count of all content, which reads as zero until set.
 */
package ir.bravovik.pardone.models;

public class ResGetCounterAllContent {

    private int counter_all_content;

    public int getCounter_all_content() {
        return counter_all_content;
    }

    public void setCounter_all_content(int counter_all_content) {
        this.counter_all_content = counter_all_content;
    }
}

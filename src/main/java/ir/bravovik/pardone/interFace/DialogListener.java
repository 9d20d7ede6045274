/*
 * Declares two parameterless click callbacks for an implementing class to handle.
 */
package ir.bravovik.pardone.interFace;

public interface DialogListener {
    void onClick1();

    void onClick2();
}

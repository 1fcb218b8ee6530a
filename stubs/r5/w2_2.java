// Stand-in: obfuscated initialisation-status listener of the mobile ads SDK (not served).
package r5;

public final class w2_2 {
    public final x2_2 manager;
    /** Set once initialisation has finished. */
    public boolean a;

    public w2_2(x2_2 manager) {
        this.manager = manager;
    }
}

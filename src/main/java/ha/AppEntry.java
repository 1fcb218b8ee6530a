package ha;

/**
 * An app row of the lock list: its label, the user serial it belongs to and whether it is locked.
 * The key it is stored under is the same package name model.AppEntry gives, so both lists agree.
 */
public class AppEntry extends model.AppEntry {
    public CharSequence label;
    public long user;
    public boolean checked;

    public String getComponentName() {
        return getPackageName();
    }
}

package model;

/**
 * One cell of the wallpaper grid. viewType 1 is the premium header; viewType 0 with resource 0 is
 * the "choose another wallpaper" cell, else resource is the wallpaper's drawable. enabled marks a
 * wallpaper that needs premium; needsUpdate asks the header to be drawn again.
 */
public final class WallPaperItem {
    public int viewType;
    public boolean enabled;
    public boolean needsUpdate;
    public int resource;
}

package util;

/** Pixels per dp, computed once by the first view that needs it; -1 means not computed yet. */
public class DensityCache {
    public static float oneDp = -1f;
}

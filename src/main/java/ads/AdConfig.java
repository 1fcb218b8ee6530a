package ads;

/** Ad configuration handed around by the ad helper (type of util.AdLoader.adHelper); no settings yet. */
public class AdConfig {
}

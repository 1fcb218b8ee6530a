package model;

/** How often (score) and when last (time, epoch ms) an app was opened, for ranking search results. */
public class RankInfo {
    public int score;
    public long time;

    public RankInfo(int score, long time) {
        this.score = score;
        this.time = time;
    }
}

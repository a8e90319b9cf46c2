/** SKELETON */
public class Settings {
    public static final String TITLE_MESSAGE = "/title.mid";
    public static final String LEVEL_MESSAGE = "/level.mid";
    public static final String DAY_MESSAGE = "/day.mid";
    public static final String NIGHT_MESSAGE = "/night.mid";
    public static final String STORY_MESSAGE = "/story.mid";
    public boolean soundOn = true;
    public String RESUME_MESSAGE = null;
    public void setSound(boolean on) { this.soundOn = on; }
    public void setSound(boolean on, boolean play) { this.soundOn = on; }
    public void show(String tune, boolean loop) { this.RESUME_MESSAGE = tune; }
}

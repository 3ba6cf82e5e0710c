package jp.co.norvefen.anki.help;

/**
 * YouTube Android Player API key.
 */
public class DeveloperKey {

    /**
     * Compile-time constant, so any code reading it inlines this literal; rebuild that code after
     * changing it.
     */
    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

}

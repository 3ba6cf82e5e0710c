/*
 * Holds the key the player fragment sends when it initializes.
 */
package libs.youtube;

public class DeveloperKey {
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
}

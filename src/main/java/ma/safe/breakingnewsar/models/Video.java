/*
 * A Topic subtype with no members of its own, used as the video list's item type.
 */
package ma.safe.breakingnewsar.models;

public class Video extends Topic{

    public Video() {
    }


}

/*
 * Plain holder for one comment on a topic: author name, text, like and dislike counts, time text,
 * topic id and a liked flag. Each field has a getter and a setter with no checks, so the counts
 * may be any int and the strings may be null.
 */
package ma.safe.breakingnewsar.models;

public class Comment {

    private int id;
    private String nom;
    private String comment;
    private int likes;
    private int dislikes;
    private String temps;
    private int topicid;
    /**
     * This stays false until setLiked is called.
     */
    private boolean liked;

    public Comment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getDislikes() {
        return dislikes;
    }

    public void setDislikes(int dislikes) {
        this.dislikes = dislikes;
    }

    public String getTemps() {
        return temps;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}

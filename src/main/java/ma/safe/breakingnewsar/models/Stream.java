/*
 * Plain holder for one live stream link: id, player name, a percentage, language and a code. The
 * code can be set but cannot be read back from this class.
 */
package ma.safe.breakingnewsar.models;

public class Stream {

    private int id;
    private String player;
    /**
     * Stored as a whole number, with no range check keeping it between 0 and 100.
     */
    private int pourcentage;
    private String langue;
    private String code;

    public Stream() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public int getPourcentage() {
        return pourcentage;
    }

    public void setPourcentage(int pourcentage) {
        this.pourcentage = pourcentage;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Plain holder for one media item: id, title, image, time text and a row type that defaults to a
 * media row.
 */
package ma.safe.breakingnewsar.models;

public class Medias {

    private int id;
    private String titre;
    private String image;
    /**
     * Kept as text exactly as set, and nothing here parses it.
     */
    private String temps;
    // 0: a media row, 1: an ad row (MediasAdapter)
    private int type = 0;

    public Medias() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTemps() {
        return temps;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

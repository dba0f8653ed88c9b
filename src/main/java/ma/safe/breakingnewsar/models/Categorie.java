/*
 * Plain holder for a category's id, name and background. It has only setters, so nothing here
 * reads them back.
 */
package ma.safe.breakingnewsar.models;

public class Categorie {

    private int id;
    private String nom;
    private String background;

    public Categorie() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}

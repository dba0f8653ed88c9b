/*
 * Plain holder for a player: name, note, photo, shirt number and position, all kept as strings.
 */
package ma.safe.breakingnewsar.models;

public class Joueur {

    private String nom;
    /**
     * Kept as text, for example "7.4". Match.topPlayer parses it and skips any player whose note
     * is null or not a number.
     */
    private String note;
    private String photo;
    private String numero;
    private String position;

    public Joueur() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}

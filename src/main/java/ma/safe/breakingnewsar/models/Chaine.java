/*
 * Plain holder for a TV channel: name, logo, language and a paid flag. The logo has a setter but
 * no getter, so only the name, the language and the flag can be read back.
 */
package ma.safe.breakingnewsar.models;

public class Chaine {

    private String name;
    private String logo;
    private String langue;
    private boolean payed;

    public Chaine() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public boolean getPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }
}

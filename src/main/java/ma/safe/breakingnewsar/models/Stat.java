/*
 * Holds one statistic row of a match: its name and a value for each side, all as text, for example
 * "Possession" with "58" and "42". The type can be set but has no getter here.
 */
package ma.safe.breakingnewsar.models;

public class Stat {

    private String nom;
    private String type;
    private String value1;
    private String value2;

    public Stat() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}

/*
 * Holds one timeline event of a match, with its minute, kind, side and player. getOption maps the
 * kind to an icon.
 */
package ma.safe.breakingnewsar.models;

import ma.safe.breakingnewsar.R;

public class Chrono {

    private int id;
    private int matchid;
    private int minute;
    // 1 goal, 2 yellow card, 3 red card, anything else a substitution
    private int type;
    // side of the match: 1 or 2
    private int team;
    /**
     * This is null until setJoueur is called, and getJoueur returns it as it is.
     */
    private Joueur joueur;

    public Chrono() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMatchid(int matchid) {
        this.matchid = matchid;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public Joueur getJoueur() {
        return joueur;
    }

    public void setJoueur(Joueur joueur) {
        this.joueur = joueur;
    }

    /**
     * The drawable id shown for this event's type.
     */
    public int getOption() {
        // Any type outside 1 to 3, including the 0 of a field never set, falls to the substitution
        // icon. For example, type 2 yields R.drawable.carton_jaune.
        switch (type) {
            case 1: return R.drawable.but;
            case 2: return R.drawable.carton_jaune;
            case 3: return R.drawable.carton_rouge;
            default: return R.drawable.remplacement;
        }
    }
}

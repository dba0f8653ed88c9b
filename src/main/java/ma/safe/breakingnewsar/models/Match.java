/*
 * Holds one match as loaded for the lists and match screens, or a league header row when the match
 * flag is false. The related lists (recent form, head-to-head, line-ups, channels, events, stats,
 * medias) are created empty in the constructor and handed out by reference, so callers fill them
 * in place. The class also picks each side's best-rated player. It wraps following and unfollowing
 * a team, a league or the match itself: each of those calls updates the local dbUser store first
 * and then reports the change through DAO.
 */
package ma.safe.breakingnewsar.models;

import android.content.Context;

import java.util.ArrayList;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.mySql.dbUser;

/**
 * A match, or a league header row when isMatch() is false (MatchAdapter).
 */
public class Match {

    // subscription types (dbUser subscribe table, subscribe.php t)
    private static final int TEAM = 1, LEAGUE = 2, MATCH = 3;

    /**
     * The three match-level subscription methods also use this as the subscription target id.
     */
    private int id;
    private String team1;
    private String team2;
    private int team1id;
    private int team2id;
    private String logo1;
    private String logo2;
    /**
     * Scores are kept as text, as set, not as numbers.
     */
    private String score1;
    private String score2;
    private String time;
    private String date;
    private boolean live;
    private int championnatid;
    private String championnat;
    private String championnatlogo;
    private boolean oklinks;
    private String prono1;
    private String prono2;
    private String face0;
    private String face1;
    private String face2;
    private String formation1;
    private String formation2;
    /**
     * Defaults to true, so every match counts as a real match unless a header row is marked with
     * setMatch(false).
     */
    private boolean match = true;
    private ArrayList<Match> last5matchsTeam1;
    private ArrayList<Match> last5matchsTeam2;
    private ArrayList<Match> faceaface;
    private ArrayList<Joueur> formation1Joueurs;
    private ArrayList<Joueur> formation2Joueurs;
    private ArrayList<Chaine> chaines;
    private ArrayList<Chrono> chronos;
    private ArrayList<Stat> stats;
    private ArrayList<Medias> medias;

    /**
     * Every list starts empty rather than null, so the getters' results can be iterated and
     * appended to without null checks, even when none of that data was set.
     */
    public Match() {
        last5matchsTeam1 = new ArrayList<Match>();
        last5matchsTeam2 = new ArrayList<Match>();
        faceaface = new ArrayList<Match>();
        formation1Joueurs = new ArrayList<Joueur>();
        formation2Joueurs = new ArrayList<Joueur>();
        chaines = new ArrayList<Chaine>();
        chronos = new ArrayList<Chrono>();
        stats = new ArrayList<Stat>();
        medias = new ArrayList<Medias>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeam1() {
        return team1;
    }

    public void setTeam1(String team1) {
        this.team1 = team1;
    }

    public String getTeam2() {
        return team2;
    }

    public void setTeam2(String team2) {
        this.team2 = team2;
    }

    public int getTeam1id() {
        return team1id;
    }

    public void setTeam1id(int team1id) {
        this.team1id = team1id;
    }

    public int getTeam2id() {
        return team2id;
    }

    public void setTeam2id(int team2id) {
        this.team2id = team2id;
    }

    public String getLogo1() {
        return logo1;
    }

    public void setLogo1(String logo1) {
        this.logo1 = logo1;
    }

    public String getLogo2() {
        return logo2;
    }

    public void setLogo2(String logo2) {
        this.logo2 = logo2;
    }

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getChampionnatid() {
        return championnatid;
    }

    public void setChampionnatid(int championnatid) {
        this.championnatid = championnatid;
    }

    public String getChampionnat() {
        return championnat;
    }

    public void setChampionnat(String championnat) {
        this.championnat = championnat;
    }

    public String getChampionnatlogo() {
        return championnatlogo;
    }

    public void setChampionnatlogo(String championnatlogo) {
        this.championnatlogo = championnatlogo;
    }

    public String getProno1() {
        return prono1;
    }

    public void setProno1(String prono1) {
        this.prono1 = prono1;
    }

    public String getProno2() {
        return prono2;
    }

    public void setProno2(String prono2) {
        this.prono2 = prono2;
    }

    public String getFace0() {
        return face0;
    }

    public void setFace0(String face0) {
        this.face0 = face0;
    }

    public String getFace1() {
        return face1;
    }

    public void setFace1(String face1) {
        this.face1 = face1;
    }

    public String getFace2() {
        return face2;
    }

    public void setFace2(String face2) {
        this.face2 = face2;
    }

    public String getFormation1() {
        return formation1;
    }

    public void setFormation1(String formation1) {
        this.formation1 = formation1;
    }

    public String getFormation2() {
        return formation2;
    }

    public void setFormation2(String formation2) {
        this.formation2 = formation2;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isOklinks() {
        return oklinks;
    }

    public void setOklinks(boolean oklinks) {
        this.oklinks = oklinks;
    }

    public boolean isMatch() {
        return match;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this match.
     */
    public ArrayList<Match> getLast5matchsTeam1() {
        return last5matchsTeam1;
    }

    public ArrayList<Match> getLast5matchsTeam2() {
        return last5matchsTeam2;
    }

    public ArrayList<Match> getFaceaface() {
        return faceaface;
    }

    public ArrayList<Joueur> getFormation1Joueurs() {
        return formation1Joueurs;
    }

    public ArrayList<Joueur> getFormation2Joueurs() {
        return formation2Joueurs;
    }

    public ArrayList<Chaine> getChaines() {
        return chaines;
    }

    public ArrayList<Chrono> getChronos() {
        return chronos;
    }

    public ArrayList<Stat> getStats() {
        return stats;
    }

    public ArrayList<Medias> getMedias() {
        return medias;
    }

    public Joueur TopPlayer1() {
        return topPlayer(formation1Joueurs);
    }

    public Joueur TopPlayer2() {
        return topPlayer(formation2Joueurs);
    }

    /**
     * The player with the highest note, or null when no note parses.
     */
    private Joueur topPlayer(ArrayList<Joueur> joueurs) {
        Joueur top = null;
        // The 0 here is only a placeholder. The top == null test below lets the first note that
        // parses win, even when that note is 0 or negative.
        double best = 0;
        for (Joueur j : joueurs) {
            try {
                // Double.parseDouble throws NullPointerException on a null note and
                // NumberFormatException on text such as "-". In either case the player is skipped.
                double note = Double.parseDouble(j.getNote());
                // The comparison is strictly greater, so the earlier player is kept on a tie.
                // Example: notes "7.0", "abc", "8.2", "8.2" give the third player, with best at
                // 8.2.
                if (top == null || note > best) {
                    top = j;
                    best = note;
                }
            } catch (Exception e) {
            }
        }
        return top;
    }

    /**
     * Reads only the local dbUser store, so it reflects the last subscribe or unsubscribe made
     * through these methods.
     */
    public boolean amISubscribedTeam(int teamId, Context context) {
        return dbUser.getInstance(context).isSubscribed(teamId, TEAM);
    }

    /**
     * The local store is updated first, then DAO is called. The local row is what
     * amISubscribedTeam reads, so the follow state changes at once. The type code TEAM (1) keeps
     * team ids apart from league and match ids that have the same number.
     */
    public void subscribeTeam(int teamId, Context context) {
        dbUser.getInstance(context).newSubscribe(teamId, TEAM);
        DAO.subscribe(teamId, TEAM, context);
    }

    /**
     * Mirror of subscribeTeam: removes the local row, then reports the unsubscription through DAO
     * with the same type code.
     */
    public void unsubscribeTeam(int teamId, Context context) {
        dbUser.getInstance(context).unSubscribe(teamId, TEAM);
        DAO.unsubscribe(teamId, TEAM, context);
    }

    /**
     * Same lookup as amISubscribedTeam but with type LEAGUE (2), so league 1 and team 1 are
     * separate entries.
     */
    public boolean amISubscribedLeague(int leagueId, Context context) {
        return dbUser.getInstance(context).isSubscribed(leagueId, LEAGUE);
    }

    public void subscribeLeague(int leagueId, Context context) {
        dbUser.getInstance(context).newSubscribe(leagueId, LEAGUE);
        DAO.subscribe(leagueId, LEAGUE, context);
    }

    public void unsubscribeLeague(int leagueId, Context context) {
        dbUser.getInstance(context).unSubscribe(leagueId, LEAGUE);
        DAO.unsubscribe(leagueId, LEAGUE, context);
    }

    /**
     * Unlike the team and league methods, the match variants take no id. They use this match's own
     * id with type MATCH (3), so id must be set before any of them is called.
     */
    public boolean amISubscribedMatch(Context context) {
        return dbUser.getInstance(context).isSubscribed(id, MATCH);
    }

    public void subscribeMatch(Context context) {
        dbUser.getInstance(context).newSubscribe(id, MATCH);
        DAO.subscribe(id, MATCH, context);
    }

    public void unsubscribeMatch(Context context) {
        dbUser.getInstance(context).unSubscribe(id, MATCH);
        DAO.unsubscribe(id, MATCH, context);
    }
}

/*
 * Holds one news item for the lists: id, title, image, text, counts of views, likes and comments,
 * category label and background, a comments list, its source and three Boolean flags. viewType
 * tells a list adapter which row kind to draw; videoFragment uses 3 for placeholder rows, which it
 * leaves at id 0. Instances are filled through setters or one of three constructors and carry no
 * logic beyond toString.
 */
package ma.safe.breakingnewsar.models;

import java.util.ArrayList;

public class Topic {


    private int id;
    private String title;
    private String image;
    private String texte;
    private int vues;
    private String ago;
    private String temps;
    private int likes;
    private int coms;
    private String categorie;
    private String bgcategorie;
    private ArrayList<Comment> comments;
    /**
     * Starts at 0; only the setter changes it here.
     */
    private int pageScroll = 0;
    /**
     * Row kind for list adapters; 0 by default, 3 for the placeholder rows videoFragment inserts
     * among videos.
     */
    private int viewType = 0;
    private String sourcePhoto;
    private NewsSource source;
    /**
     * The three flags are boxed Booleans starting at false; passing null to a setter stores null,
     * and unboxing that getter's result then throws NullPointerException.
     */
    private Boolean isBreaking = false;
    private Boolean isTop = false;
    private Boolean isWeather = false;


    public Topic() {
    }

    /**
     * Sets fields through the setters; views, ago, temps, comments, source and sourcePhoto stay at
     * their defaults, so comments is null.
     */
    public Topic(int id, String title, String image, String texte, int likes, int coms, String categorie, String bgcategorie) {
        setId(id);
        setTitle(title);
        setImage(image);
        setTexte(texte);
        setLikes(likes);
        setComs(coms);
        setCategorie(categorie);
        setBgcategorie(bgcategorie);
    }

    /**
     * Only the title is set; the id stays 0 and every other field keeps its default.
     */
    public Topic(String title) {
        this.title = title;

    }

    public String getBgcategorie() {
        return bgcategorie;
    }

    public void setBgcategorie(String bgcategorie) {
        this.bgcategorie = bgcategorie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTexte() {
        return texte;
    }

    public void setTexte(String texte) {
        this.texte = texte;
    }

    public int getVues() {
        return vues;
    }

    public void setVues(int vues) {
        this.vues = vues;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComs() {
        return coms;
    }

    public void setComs(int coms) {
        this.coms = coms;
    }

    public String getCategorie() {
        return categorie;
    }

    public void setCategorie(String categorie) {
        this.categorie = categorie;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public int getPageScroll() {
        return pageScroll;
    }

    public void setPageScroll(int pageScroll) {
        this.pageScroll = pageScroll;
    }

    public String getAgo() {
        return ago;
    }

    public void setAgo(String ago) {
        this.ago = ago;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }


    public String getSourcePhoto() {
        return sourcePhoto;
    }

    public void setSourcePhoto(String sourcePhoto) {
        this.sourcePhoto = sourcePhoto;
    }

    public NewsSource getSource() {
        return source;
    }

    public void setSource(NewsSource source) {
        this.source = source;
    }

    public Boolean getBreaking() {
        return isBreaking;
    }

    public void setBreaking(Boolean breaking) {
        isBreaking = breaking;
    }

    public String getTemps() {
        return temps;
    }

    public void setTemps(String temps) {
        this.temps = temps;
    }

    public Boolean getTop() {
        return isTop;
    }

    public void setTop(Boolean top) {
        isTop = top;
    }

    public Boolean getWeather() {
        return isWeather;
    }

    public void setWeather(Boolean weather) {
        isWeather = weather;
    }

    /**
     * Prints every field, with the comments list rendered through its own toString, or null if
     * never set.
     */
    @Override
    public String toString() {
        return "Topic{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", texte='" + texte + '\'' +
                ", vues='" + vues + '\'' +
                ", ago='" + ago + '\'' +
                ", temps='" + temps + '\'' +
                ", likes=" + likes +
                ", coms=" + coms +
                ", categorie='" + categorie + '\'' +
                ", bgcategorie='" + bgcategorie + '\'' +
                ", comments=" + comments +
                ", pageScroll=" + pageScroll +
                ", ViewType=" + viewType +
                ", sourcePhoto='" + sourcePhoto + '\'' +
                ", source=" + source +
                ", isBreaking=" + isBreaking +
                ", isTop=" + isTop +
                ", isWeather=" + isWeather +
                '}';
    }
}

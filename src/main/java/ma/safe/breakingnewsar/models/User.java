/*
 * Plain holder for the app user's profile: name, email, photo, device id and a text size. The id
 * can be set but cannot be read back, and textSize stays 0 until it is set.
 */
package ma.safe.breakingnewsar.models;

public class User {

    private int id;
    private String nom;
    private String email;
    private String photo;
    /**
     * Kept as text, and nothing here checks its form.
     */
    private String deviceId;
    private int textSize;

    public User() {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}

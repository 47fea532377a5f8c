package ir.lornelix.core.publicmodel;

import java.io.Serializable;

/**
 * A bank; image is the name of its drawable in the host app.
 */
public class BankModel implements Serializable {
    private String id;
    private String title;
    private String image;
    private String code;

    /**
     * All fields are strings, so this Serializable model can travel in intent extras and inside
     * the result models.
     */
    public BankModel(String id, String title, String image, String code) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}

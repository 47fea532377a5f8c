package ir.lornelix.core.publicmodel;

import java.io.Serializable;

/**
 * The merchant terminal a payment goes to: its number (id) and name (title).
 */
public class TerminalModel implements Serializable {
    private String id;
    private String title;

    /**
     * Serializable, so it can be carried inside the result models.
     */
    public TerminalModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}

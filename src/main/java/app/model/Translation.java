/*
 * Serializable pair of a text and its translation; WordAdapter shows the text and passes the whole
 * object to the audio player.
 */
package app.model;

import java.io.Serializable;

public class Translation implements Serializable {
    private String text;
    private String translation;

    public Translation(String text, String translation) {
        this.text = text;
        this.translation = translation;
    }

    public String getTranslation() {
        return translation;
    }

    public String getText() {
        return text;
    }
}

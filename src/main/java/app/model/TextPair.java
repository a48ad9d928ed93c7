/*
 * Holds two strings; in a HistoryEntry the first is a text and the second is its language code.
 */
package app.model;

public class TextPair {
    private String first;
    private String second;

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}

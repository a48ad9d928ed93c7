/*
 * Holds one translation record: a source TextPair, a target TextPair and the database row id. The
 * two-argument constructor leaves the id at 0, for entries that have not been read from a table.
 */
package app.model;

public class HistoryEntry {
    private int id;
    private TextPair first;
    private TextPair second;

    public HistoryEntry(int id, TextPair first, TextPair second) {
        this.id = id;
        this.first = first;
        this.second = second;
    }

    public HistoryEntry(TextPair first, TextPair second) {
        this.first = first;
        this.second = second;
    }

    public int getId() {
        return id;
    }

    public TextPair getFirst() {
        return first;
    }

    public TextPair getSecond() {
        return second;
    }
}

/*
 * Describes one sort choice in the sort spinner: a label, a SortOrder whose SQL clause is appended
 * to the history search, and a descending flag that the spinner shows as icon rotation.
 */
package app.model;

public class SearchQuery {

    public enum SortOrder {
        /**
         * Date orders sort by id, since newer rows, including pairs saved again and so replaced,
         * get higher ids; name orders sort on the source text alone.
         */
        DateUp("Order by id "),
        DateDown("Order by id DESC"),
        NameUp("Order by text1"),
        NameDown("Order by text1 DESC");

        private final String sql;

        SortOrder(String sql){
            this.sql = sql;
        }

        public String getSql() {
            return sql;
        }
    }

    /**
     * true for a descending order, which the sort spinner shows by turning its icon.
     */
    private boolean descending;
    private SortOrder order;
    private String text;

    public SearchQuery(String text, SortOrder order, boolean descending) {
        this.text = text;
        this.order = order;
        this.descending = descending;
    }

    public String getText() {
        return text;
    }

    public SortOrder getOrder() {
        return order;
    }

    public boolean isDescending() {
        return descending;
    }
}

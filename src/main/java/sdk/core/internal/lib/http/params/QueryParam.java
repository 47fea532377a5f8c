package sdk.core.internal.lib.http.params;

/**
 * One name=value pair of a request's query string; a null value is left out of the query.
 */
public class QueryParam {
    public final String name;
    public final String value;

    /**
     * Neither name nor value is checked; both are stored as given.
     */
    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

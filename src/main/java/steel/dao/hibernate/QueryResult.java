package steel.dao.hibernate;

import java.io.Serializable;
import java.util.List;

/**
 * One page of query results plus the total number of matches.
 */
public class QueryResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only the current page; null until set.
     */
    private List<T> elements;
    /**
     * Total matches over all pages, so it can exceed the size of elements.
     */
    private long count;

    public QueryResult() {
    }

    public List<T> getElements() {
        return elements;
    }

    public void setElements(List<T> elements) {
        this.elements = elements;
    }

    /**
     * The total number of matches, not the size of this page.
     */
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}

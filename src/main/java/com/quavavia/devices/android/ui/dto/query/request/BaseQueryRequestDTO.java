package com.quavavia.devices.android.ui.dto.query.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class of all query requests.
 */
public class BaseQueryRequestDTO
{
    /** Attributes that is used to find object related to the query. */
    private Map<String, Object> attributes = new HashMap<>();

    /** The query type. */
    private final QueryTypeEnum queryType;

    /** determine query will be execute on local or not. */
    private boolean executeLocal = true;

    /**
     * Constructs a query request with provided query type.
     *
     * @param queryType the query type.
     */
    public BaseQueryRequestDTO(QueryTypeEnum queryType)
    {
        // Stored without a null check, and the type never changes after construction.
        this.queryType = queryType;
    }

    /**
     * Gets the query type.
     *
     * @return the query type.
     */
    public QueryTypeEnum getQueryType()
    {
        return queryType;
    }

    /**
     * Adds a new attribute.
     *
     * @param key   the attribute key.
     * @param value the attribute value.
     */
    public void addAttribute(String key, Object value)
    {
        // A second put with the same key replaces the earlier value; the HashMap also accepts a
        // null key and null values.
        attributes.put(key, value);
    }

    /**
     * Gets the attribute based on the key.
     *
     * @param key the attribute key to be used to query attribute data.
     *
     * @return the attribute based on the key. Return null when key not exist.
     */
    public Object getAttribute(String key)
    {
        // Returns null both for a missing key and for a key stored with null; hasAttribute() tells
        // the two apart.
        if (attributes.containsKey(key))
        {
            return attributes.get(key);
        }

        return null;
    }

    /**
     * Checks whether attribute exist or not.
     *
     * @param key the attribute key to be used to query attribute data.
     *
     * @return true when the key exists, false otherwise.
     */
    public boolean hasAttribute(String key) {
        if (attributes.containsKey(key)) {
            return true;
        }
        return false;
    }

    public boolean isExecuteLocal() {
        return executeLocal;
    }

    /**
     * Starts as true, so a request runs locally unless this is set to false.
     */
    public void setExecuteLocal(boolean executeLocal) {
        this.executeLocal = executeLocal;
    }
}

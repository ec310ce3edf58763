package com.syranix.quotes.shared.utils;

public class Utils {

    /**
     * Removes a query parameter from the url; param is either a name or a "name=value" pair.
     * Example: ("http://h/p?a=1&blank=true", "blank=true") gives "http://h/p?a=1".
     */
    public static String removeParameter(String url, String param) {
        int queryStart = url.indexOf('?');
        if (queryStart < 0)
            return url;
        StringBuilder query = new StringBuilder();
        for (String part : url.substring(queryStart + 1).split("&")) {
            if (!part.equals(param) && !part.startsWith(param + "=")) {
                if (query.length() > 0)
                    query.append('&');
                query.append(part);
            }
        }
        return url.substring(0, queryStart) + (query.length() > 0 ? "?" + query : "");
    }
}

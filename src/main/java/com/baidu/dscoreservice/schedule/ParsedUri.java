/*
 * Parses a URI string, leaving uri null instead of throwing when the syntax is invalid, so
 * getScheme then returns null.
 */
package com.baidu.dscoreservice.schedule;

import java.net.URI;
import java.net.URISyntaxException;

public final class ParsedUri {
    public URI uri;

    public ParsedUri(String url) {

        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            uri = null;
        }
    }

    public final String getScheme() {
        return(this.uri == null) ? null : this.uri.getScheme();
    }
}

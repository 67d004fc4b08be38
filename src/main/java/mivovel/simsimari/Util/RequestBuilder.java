/*
 * Turns a method name and five positional strings into a url-encoded form body for a POST.
 */
package mivovel.simsimari.Util;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Builds the form every API call posts: the method name, then five values whose meaning depends
 * on the method.
 */
public class RequestBuilder {
    public RequestBody buildRequest(String method, String p1, String p2, String p3, String p4, String p5) {
        // All six fields are always added in the same order; callers pass empty strings for slots
        // they do not use.
        return new FormBody.Builder()
                .add("method", method)
                .add("p1", p1)
                .add("p2", p2)
                .add("p3", p3)
                .add("p4", p4)
                .add("p5", p5)
                .build();
    }
}

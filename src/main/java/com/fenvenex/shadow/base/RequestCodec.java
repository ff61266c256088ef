package com.fenvenex.shadow.base;

import java.util.Map;

/**
 * Transport encoding of request parameters and response bodies; encode and decode must match.
 */
public interface RequestCodec {
    /**
     * BaseService.getRequestCodec returns null, so no codec is applied.
     */
    String decode(String data);

    Map<String, String> encode(Map<String, String> params);
}

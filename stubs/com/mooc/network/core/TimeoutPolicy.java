/* Stand-in for the com.mooc.network request library: how long one request may take. */
package com.mooc.network.core;

public interface TimeoutPolicy {
    int getTimeoutMs();
}

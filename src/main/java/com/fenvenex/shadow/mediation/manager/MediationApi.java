package com.fenvenex.shadow.mediation.manager;

/**
 * The mediation API under the name the host and the network initializers use.
 */
public interface MediationApi extends com.fenvenex.shadow.mediation.service.MediationApi {
}

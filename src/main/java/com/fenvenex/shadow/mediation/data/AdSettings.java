package com.fenvenex.shadow.mediation.data;

import com.fenvenex.shadow.mediation.api.SourceRequest;

public class AdSettings implements SourceRequest {
}

package com.fenvenex.shadow.mediation.polling;

public class AdCacheImpl implements AdCache {
}

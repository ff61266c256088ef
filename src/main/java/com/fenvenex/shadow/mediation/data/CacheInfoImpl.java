package com.fenvenex.shadow.mediation.data;

public class CacheInfoImpl implements CacheInfo {
}

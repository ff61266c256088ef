package com.fenvenex.shadow.mediation.data;

public class DataTrackerImpl implements DataTracker {
}

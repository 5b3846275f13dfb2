package com.obvenia.uchida001tmhr.databasequeuemanager;

public final class R {
    private R() {
    }
}

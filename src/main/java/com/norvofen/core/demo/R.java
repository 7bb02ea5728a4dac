package com.norvofen.core.demo;

public final class R {
    private R() {
    }
}

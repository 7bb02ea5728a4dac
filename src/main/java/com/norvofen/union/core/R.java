package com.norvofen.union.core;

/**
 * 资源索引
 */
public final class R {
    private R() {
    }
}

package com.talritia.atmws;

public final class R$raw {
    private R$raw() {
    }

    public static final int keep = 2131296256;
}

package com.talritia.atmws;

public final class R$bool {
    private R$bool() {
    }

    public static final int il2cpp_enable = 2130837505;
    public static final int monombe_enable = 2130837506;
}

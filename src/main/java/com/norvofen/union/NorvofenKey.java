/*
 * Holds constant values the aggregation SDK expects as parameters; neither class can be
 * instantiated.
 */
package com.norvofen.union;

/**
 * 聚合SDK约定的参数取值
 */
public final class NorvofenKey {

    private NorvofenKey() {
    }

    /**
     * setCommon 中 sceneType 的取值
     */
    public static final class SCENETYPE_360 {
        /** 创建角色 */
        public static final String createRole = "createRole";

        private SCENETYPE_360() {
        }
    }
}

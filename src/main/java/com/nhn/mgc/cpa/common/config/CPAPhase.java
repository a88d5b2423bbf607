/*
 * Three deployment phases, with RELEASE as the fallback that getDefault returns.
 */
package com.nhn.mgc.cpa.common.config;

public enum CPAPhase {
    DEV, QA, RELEASE;

    public static CPAPhase getDefault() {
        return RELEASE;
    }
}

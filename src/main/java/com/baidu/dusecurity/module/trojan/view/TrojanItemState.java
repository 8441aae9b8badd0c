package com.baidu.dusecurity.module.trojan.view;

/**
 * A scanned row's mark: none yet, safe or dangerous. A matched result (resultType 1) is safe.
 */
public final class TrojanItemState {
    public static final int NONE = 0;
    public static final int SAFE = 1;
    public static final int DANGEROUS = 2;
    public static final int MATCHED = SAFE;
    public static final int UNMATCHED = DANGEROUS;
}

/*
 * Holds risk-level numbers and colour values as public static ints for other code to read. None is
 * final, so an assignment anywhere changes the value every reader sees, and nothing here checks
 * them.
 */
package com.baidu.dusecurity.module.trojan;

public final class ResultColors {
    public static int riskLevelLow = 1;
    public static int riskLevelHigh = 2;
    public static int riskLevelVicious = 2;
    public static int colorGray = -3577304;
    public static int colorRed = -1534662;
    public static int colorPrimary = -1714853336;
    public static int colorSecondary = -1712810694;
    public static int colorAccent = -12501847;
    public static int colorHint = -11768622;
    public static int colorDivider = -1723777879;
    public static int colorBackground = -1723044654;
    public static int colorBorder = -4837829;
    public static int colorWhite = -3260852;
    public static int colorSubtitle = -1716113861;
    public static int colorTitle = -1714536884;
}

package com.solbevio.btlib;

public final class R {
  public static final class style {
    public static final int AppBaseTheme=0x7f0a000c;
    public static final int AppTheme=0x7f0a00b2;
  }
  public static final class string {
    public static final int app_name=0x7f08004e;
  }
  public static final class layout {
    public static final int activity_main=0x7f040036;
  }
  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f090018;
    public static final int activity_vertical_margin=0x7f090057;
  }
}

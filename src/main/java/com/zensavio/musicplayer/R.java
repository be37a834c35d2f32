package com.zensavio.musicplayer;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 0x7f050021;
    public static int box_grey = 0x7f050022;
    public static int button_grey = 0x7f050029;
    public static int grey_100 = 0x7f050060;
    public static int grey_300 = 0x7f050061;
    public static int grey_500 = 0x7f050062;
    public static int grey_700 = 0x7f050063;
    public static int grey_900 = 0x7f050064;
    public static int progress_grey = 0x7f0502e1;
    public static int white = 0x7f0502f2;
    private color() {}
  }

  public static final class drawable {
    public static int ic_fucked = 0x7f07008f;
    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_music = 0x7f0d0000;
    private mipmap() {}
  }

  public static final class style {
    public static int Theme_App = 0x7f11020a;
    private style() {}
  }
}

/*
 * Holds fixed integer identifiers sorted into nested holder classes by resource kind, each
 * constant named after its own hex value so the name and the number always agree. The StyleableIds
 * arrays gather several such identifiers, some equal to AttrIds values, and each array is followed
 * by index constants that give every entry's position within it. Nothing here computes anything:
 * every field is a literal constant or a static array built when its class initializes, and every
 * holder class has a private constructor so no instance is ever made. Because the int fields are
 * compile-time constants, Java copies their values into calling code, so any change here needs
 * those callers recompiled.
 */
package app.resources2;

public final class ResourceIds {

  /**
   * Private so the outer class serves only as a namespace for the nested holders; no code can
   * create an instance.
   */
  private ResourceIds() {

  }

  /**
   * Attribute identifiers; several reappear inside StyleableIds arrays, for example attr_7f040224
   * through attr_7f040229 match the first six entries of styleableAttrsSecond, so editing a value
   * here without the matching array entry would make the two disagree.
   */
  public static final class AttrIds {
    public static final int attr_7f040033 = 0x7f040033;
    public static final int attr_7f040222 = 0x7f040222;
    public static final int attr_7f040224 = 0x7f040224;
    public static final int attr_7f040225 = 0x7f040225;
    public static final int attr_7f040226 = 0x7f040226;
    public static final int attr_7f040227 = 0x7f040227;
    public static final int attr_7f040228 = 0x7f040228;
    public static final int attr_7f040229 = 0x7f040229;
    public static final int attr_7f04022b = 0x7f04022b;
    public static final int attr_7f04022c = 0x7f04022c;
    public static final int attr_7f04022d = 0x7f04022d;
    public static final int attr_7f0405c8 = 0x7f0405c8;


    /**
     * Private like every holder constructor here, so the class is used only through its static
     * fields.
     */
    private AttrIds() {

    }
  }

  /**
   * Color identifiers, four in all; each value is written both in the field name and in the
   * literal, so both must change together.
   */
  public static final class ColorIds {
    public static final int color_7f0603fb = 0x7f0603fb;
    public static final int color_7f0603fc = 0x7f0603fc;
    public static final int color_7f060440 = 0x7f060440;
    public static final int color_7f060462 = 0x7f060462;


    private ColorIds() {

    }
  }

  /**
   * Dimension identifiers in two runs, 0x7f07005e to 0x7f070064 and 0x7f070360 to 0x7f070370, with
   * 0x7f07036a and 0x7f07036b absent; only the listed values exist here, so no missing number may
   * be assumed to follow the pattern.
   */
  public static final class DimenIds {
    public static final int dimen_7f07005e = 0x7f07005e;
    public static final int dimen_7f07005f = 0x7f07005f;
    public static final int dimen_7f070060 = 0x7f070060;
    public static final int dimen_7f070061 = 0x7f070061;
    public static final int dimen_7f070062 = 0x7f070062;
    public static final int dimen_7f070063 = 0x7f070063;
    public static final int dimen_7f070064 = 0x7f070064;
    public static final int dimen_7f070360 = 0x7f070360;
    public static final int dimen_7f070361 = 0x7f070361;
    public static final int dimen_7f070362 = 0x7f070362;
    public static final int dimen_7f070363 = 0x7f070363;
    public static final int dimen_7f070364 = 0x7f070364;
    public static final int dimen_7f070365 = 0x7f070365;
    public static final int dimen_7f070366 = 0x7f070366;
    public static final int dimen_7f070367 = 0x7f070367;
    public static final int dimen_7f070368 = 0x7f070368;
    public static final int dimen_7f070369 = 0x7f070369;
    public static final int dimen_7f07036c = 0x7f07036c;
    public static final int dimen_7f07036d = 0x7f07036d;
    public static final int dimen_7f07036e = 0x7f07036e;
    public static final int dimen_7f07036f = 0x7f07036f;
    public static final int dimen_7f070370 = 0x7f070370;


    private DimenIds() {

    }
  }

  /**
   * Drawable identifiers from 0x7f0803f6 to 0x7f080402, with 0x7f0803fe not present among them.
   */
  public static final class DrawableIds {
    public static final int drawable_7f0803f6 = 0x7f0803f6;
    public static final int drawable_7f0803f7 = 0x7f0803f7;
    public static final int drawable_7f0803f8 = 0x7f0803f8;
    public static final int drawable_7f0803f9 = 0x7f0803f9;
    public static final int drawable_7f0803fa = 0x7f0803fa;
    public static final int drawable_7f0803fb = 0x7f0803fb;
    public static final int drawable_7f0803fc = 0x7f0803fc;
    public static final int drawable_7f0803fd = 0x7f0803fd;
    public static final int drawable_7f0803ff = 0x7f0803ff;
    public static final int drawable_7f080400 = 0x7f080400;
    public static final int drawable_7f080401 = 0x7f080401;
    public static final int drawable_7f080402 = 0x7f080402;


    private DrawableIds() {

    }
  }

  /**
   * View identifiers; their declaration order is not numeric, since id_7f0a0010 through
   * id_7f0a0029 come after id_7f0a0512, so any code treating them as a range must compare values
   * rather than rely on position.
   */
  public static final class ViewIds {
    public static final int id_7f0a002a = 0x7f0a002a;
    public static final int id_7f0a002b = 0x7f0a002b;
    public static final int id_7f0a002c = 0x7f0a002c;
    public static final int id_7f0a002d = 0x7f0a002d;
    public static final int id_7f0a002e = 0x7f0a002e;
    public static final int id_7f0a002f = 0x7f0a002f;
    public static final int id_7f0a0030 = 0x7f0a0030;
    public static final int id_7f0a0043 = 0x7f0a0043;
    public static final int id_7f0a0047 = 0x7f0a0047;
    public static final int id_7f0a0049 = 0x7f0a0049;
    public static final int id_7f0a0061 = 0x7f0a0061;
    public static final int id_7f0a0062 = 0x7f0a0062;
    public static final int id_7f0a0086 = 0x7f0a0086;
    public static final int id_7f0a00a5 = 0x7f0a00a5;
    public static final int id_7f0a00e6 = 0x7f0a00e6;
    public static final int id_7f0a0134 = 0x7f0a0134;
    public static final int id_7f0a01a6 = 0x7f0a01a6;
    public static final int id_7f0a01ef = 0x7f0a01ef;
    public static final int id_7f0a01f1 = 0x7f0a01f1;
    public static final int id_7f0a0209 = 0x7f0a0209;
    public static final int id_7f0a0212 = 0x7f0a0212;
    public static final int id_7f0a0457 = 0x7f0a0457;
    public static final int id_7f0a0458 = 0x7f0a0458;
    public static final int id_7f0a050e = 0x7f0a050e;
    public static final int id_7f0a0511 = 0x7f0a0511;
    public static final int id_7f0a0512 = 0x7f0a0512;
    public static final int id_7f0a0010 = 0x7f0a0010;
    public static final int id_7f0a0011 = 0x7f0a0011;
    public static final int id_7f0a0012 = 0x7f0a0012;
    public static final int id_7f0a0013 = 0x7f0a0013;
    public static final int id_7f0a0014 = 0x7f0a0014;
    public static final int id_7f0a0015 = 0x7f0a0015;
    public static final int id_7f0a0016 = 0x7f0a0016;
    public static final int id_7f0a0017 = 0x7f0a0017;
    public static final int id_7f0a0018 = 0x7f0a0018;
    public static final int id_7f0a0019 = 0x7f0a0019;
    public static final int id_7f0a001a = 0x7f0a001a;
    public static final int id_7f0a001b = 0x7f0a001b;
    public static final int id_7f0a001c = 0x7f0a001c;
    public static final int id_7f0a001d = 0x7f0a001d;
    public static final int id_7f0a001e = 0x7f0a001e;
    public static final int id_7f0a001f = 0x7f0a001f;
    public static final int id_7f0a0020 = 0x7f0a0020;
    public static final int id_7f0a0021 = 0x7f0a0021;
    public static final int id_7f0a0022 = 0x7f0a0022;
    public static final int id_7f0a0023 = 0x7f0a0023;
    public static final int id_7f0a0024 = 0x7f0a0024;
    public static final int id_7f0a0025 = 0x7f0a0025;
    public static final int id_7f0a0026 = 0x7f0a0026;
    public static final int id_7f0a0027 = 0x7f0a0027;
    public static final int id_7f0a0028 = 0x7f0a0028;
    public static final int id_7f0a0029 = 0x7f0a0029;
    public static final int id_7f0a0513 = 0x7f0a0513;
    public static final int id_7f0a05af = 0x7f0a05af;
    public static final int id_7f0a05b0 = 0x7f0a05b0;
    public static final int id_7f0a0668 = 0x7f0a0668;
    public static final int id_7f0a0669 = 0x7f0a0669;
    public static final int id_7f0a066a = 0x7f0a066a;
    public static final int id_7f0a066b = 0x7f0a066b;
    public static final int id_7f0a066f = 0x7f0a066f;
    public static final int id_7f0a0671 = 0x7f0a0671;
    public static final int id_7f0a0672 = 0x7f0a0672;
    public static final int id_7f0a0673 = 0x7f0a0673;
    public static final int id_7f0a0675 = 0x7f0a0675;
    public static final int id_7f0a0676 = 0x7f0a0676;
    public static final int id_7f0a0694 = 0x7f0a0694;
    public static final int id_7f0a0696 = 0x7f0a0696;


    private ViewIds() {

    }
  }

  /**
   * Holds a single integer identifier.
   */
  public static final class IntegerIds {
    public static final int integer_7f0b004a = 0x7f0b004a;


    private IntegerIds() {

    }
  }

  /**
   * Layout identifiers, listed in ascending order.
   */
  public static final class LayoutIds {
    public static final int layout_7f0d002c = 0x7f0d002c;
    public static final int layout_7f0d0183 = 0x7f0d0183;
    public static final int layout_7f0d0184 = 0x7f0d0184;
    public static final int layout_7f0d018b = 0x7f0d018b;
    public static final int layout_7f0d018c = 0x7f0d018c;
    public static final int layout_7f0d0190 = 0x7f0d0190;
    public static final int layout_7f0d0191 = 0x7f0d0191;


    private LayoutIds() {

    }
  }

  /**
   * Holds a single string identifier.
   */
  public static final class StringIds {
    public static final int string_7f13073a = 0x7f13073a;


    private StringIds() {

    }
  }

  /**
   * Style identifiers in two groups, 0x7f1401f1 to 0x7f1401f9 and 0x7f140371 to 0x7f140372, listed
   * in ascending order.
   */
  public static final class StyleIds {
    public static final int style_7f1401f1 = 0x7f1401f1;
    public static final int style_7f1401f2 = 0x7f1401f2;
    public static final int style_7f1401f4 = 0x7f1401f4;
    public static final int style_7f1401f7 = 0x7f1401f7;
    public static final int style_7f1401f9 = 0x7f1401f9;
    public static final int style_7f140371 = 0x7f140371;
    public static final int style_7f140372 = 0x7f140372;


    private StyleIds() {

    }
  }

  /**
   * Each int array here lists identifiers in ascending order, and the constants after it give the
   * index of each entry, named array plus hex value. The rule is that a constant equals the
   * position of its value in its own array; inserting or removing an entry shifts every later
   * index, so all constants after that point must be renumbered together.
   */
  public static final class StyleableIds {
    /**
     * Five entries; the fourth, 0x7f040033, equals AttrIds.attr_7f040033.
     */
    public static final int[] styleableAttrsFirst = new int[] {
        0x010101a5,
        0x0101031f,
        0x01010647,
        0x7f040033,
        0x7f040293
    };
    /**
     * Indexes 0 to 4 follow the array order: 0x7f040033 sits at position 3, so
     * styleableAttrsFirst_7f040033 is 3, and reading position 3 of the array gives that value
     * back.
     */
    public static final int styleableAttrsFirst_010101a5 = 0;
    public static final int styleableAttrsFirst_0101031f = 1;
    public static final int styleableAttrsFirst_01010647 = 2;
    public static final int styleableAttrsFirst_7f040033 = 3;
    public static final int styleableAttrsFirst_7f040293 = 4;
    /**
     * Seven entries running 0x7f040224 to 0x7f04022a with no gaps; the last, 0x7f04022a, has no
     * AttrIds constant of its own here.
     */
    public static final int[] styleableAttrsSecond = new int[] {
        0x7f040224,
        0x7f040225,
        0x7f040226,
        0x7f040227,
        0x7f040228,
        0x7f040229,
        0x7f04022a
    };
    /**
     * Each index is the value's offset from 0x7f040224, for example 0x7f040228 minus 0x7f040224 is
     * 4, matching styleableAttrsSecond_7f040228.
     */
    public static final int styleableAttrsSecond_7f040224 = 0;
    public static final int styleableAttrsSecond_7f040225 = 1;
    public static final int styleableAttrsSecond_7f040226 = 2;
    public static final int styleableAttrsSecond_7f040227 = 3;
    public static final int styleableAttrsSecond_7f040228 = 4;
    public static final int styleableAttrsSecond_7f040229 = 5;
    public static final int styleableAttrsSecond_7f04022a = 6;
    /**
     * Ten entries: five values with the 0x0101 prefix first, then five with the 0x7f04 prefix,
     * because ascending order puts the smaller numbers first; the last five all equal AttrIds
     * constants.
     */
    public static final int[] styleableAttrsThird = new int[] {
        0x01010532,
        0x01010533,
        0x0101053f,
        0x0101056f,
        0x01010570,
        0x7f040222,
        0x7f04022b,
        0x7f04022c,
        0x7f04022d,
        0x7f0405c8
    };
    /**
     * The 0x7f04 values take indexes 5 to 9, so styleableAttrsThird_7f040222 is 5 and
     * styleableAttrsThird_7f0405c8, the largest value, is 9, the last valid index of a ten-entry
     * array.
     */
    public static final int styleableAttrsThird_01010532 = 0;
    public static final int styleableAttrsThird_01010533 = 1;
    public static final int styleableAttrsThird_0101053f = 2;
    public static final int styleableAttrsThird_0101056f = 3;
    public static final int styleableAttrsThird_01010570 = 4;
    public static final int styleableAttrsThird_7f040222 = 5;
    public static final int styleableAttrsThird_7f04022b = 6;
    public static final int styleableAttrsThird_7f04022c = 7;
    public static final int styleableAttrsThird_7f04022d = 8;
    public static final int styleableAttrsThird_7f0405c8 = 9;
    /**
     * Twelve entries, all with the 0x0101 prefix, in ascending order.
     */
    public static final int[] styleableAttrsFourth = new int[] {
        0x0101019d,
        0x0101019e,
        0x010101a1,
        0x010101a2,
        0x010101a3,
        0x010101a4,
        0x01010201,
        0x0101020b,
        0x01010510,
        0x01010511,
        0x01010512,
        0x01010513
    };
    /**
     * Indexes run 0 to 11, one per entry, so the highest constant is one less than the array
     * length of 12.
     */
    public static final int styleableAttrsFourth_0101019d = 0;
    public static final int styleableAttrsFourth_0101019e = 1;
    public static final int styleableAttrsFourth_010101a1 = 2;
    public static final int styleableAttrsFourth_010101a2 = 3;
    public static final int styleableAttrsFourth_010101a3 = 4;
    public static final int styleableAttrsFourth_010101a4 = 5;
    public static final int styleableAttrsFourth_01010201 = 6;
    public static final int styleableAttrsFourth_0101020b = 7;
    public static final int styleableAttrsFourth_01010510 = 8;
    public static final int styleableAttrsFourth_01010511 = 9;
    public static final int styleableAttrsFourth_01010512 = 10;
    public static final int styleableAttrsFourth_01010513 = 11;
    /**
     * Two entries; 0x010101a5 also appears in styleableAttrsFirst at index 0, so the same value
     * can carry a different index in each array.
     */
    public static final int[] styleableAttrsFifth = new int[] {
        0x010101a5,
        0x01010514
    };
    /**
     * The index must be taken from the constant named after this array:
     * styleableAttrsFifth_010101a5 and styleableAttrsFirst_010101a5 are both 0 here, but only by
     * coincidence of position.
     */
    public static final int styleableAttrsFifth_010101a5 = 0;
    public static final int styleableAttrsFifth_01010514 = 1;

    /**
     * Private so StyleableIds, like the other holders, is never instantiated and is read only
     * through its static fields.
     */
    private StyleableIds() {

    }
  }
}

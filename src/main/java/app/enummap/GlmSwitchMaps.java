/*
 * Builds int lookup tables indexed by enum ordinal. Each table holds 1 in the slot of one constant
 * (LEFT_HANDED for the coordinate-system tables, ZERO_TO_ONE for the depth-clip-space tables) and
 * 0 in every other slot. A caller reads table[value.ordinal()] and gets 1 or 0, so an int switch
 * or test can stand in for a switch on the enum itself. The class has no methods and no shared
 * mutable state beyond the arrays. All tables are built together when the class is first
 * initialized, each field initializer followed by its own static block in textual order.
 */
package app.enummap;

import glm_.detail.GlmCoordinateSystem;
import glm_.detail.GlmDepthClipSpace;

// Ordinal lookup tables: each marks LEFT_HANDED or ZERO_TO_ONE with 1.
public final class GlmSwitchMaps {

	/**
	 * The length comes from GlmCoordinateSystem.values().length, so there is one slot per
	 * constant. Adding a constant to that enum grows the table on the next class initialization
	 * without any edit here. values() hands back a fresh array on each call, and only its length
	 * is kept.
	 */
	public static final int[] coordinateSystemMap1 = new int[GlmCoordinateSystem.values().length];
	static {
		// The ordinal is the constant's position in the enum declaration, counting from 0. Every
		// slot not set here keeps Java's default of 0. For example, with three constants and
		// LEFT_HANDED declared second, its ordinal is 1 and the table ends as {0, 1, 0}, so a
		// lookup with the first or third constant returns 0.
		coordinateSystemMap1[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Each table is its own array object. A write to one table never shows in another, even though
	 * every coordinate-system table is filled with the same contents.
	 */
	public static final int[] coordinateSystemMap2 = new int[GlmCoordinateSystem.values().length];
	static {
		// This block has to come after the field it fills. Moving it above the declaration would
		// read the field by simple name before it is declared, which Java rejects as an illegal
		// forward reference.
		coordinateSystemMap2[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap3 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap3[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap4 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap4[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Depth tables are sized by GlmDepthClipSpace.values().length, independent of the
	 * coordinate-system enum's size. They must be indexed only with GlmDepthClipSpace ordinals. An
	 * ordinal from the other enum could point at the wrong slot, or past the end if that enum has
	 * more constants.
	 */
	public static final int[] depthClipSpaceMap1 = new int[GlmDepthClipSpace.values().length];
	static {
		// Only ZERO_TO_ONE reads 1. Every other depth-clip-space constant reads 0, so a test for 1
		// treats all of them alike.
		depthClipSpaceMap1[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap2 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap2[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap3 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap3[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap4 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap4[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap5 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap5[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap6 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap6[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	/**
	 * Coordinate-system and depth-clip-space tables are interleaved in declaration order, and
	 * initialization follows that interleaving. No table reads another, so moving a field together
	 * with its block does not change any result.
	 */
	public static final int[] coordinateSystemMap5 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap5[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap7 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap7[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap8 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap8[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap6 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap6[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap7 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap7[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap8 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap8[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap9 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap9[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap10 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap10[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * The first access to any field here initializes the whole class and fills every table. That
	 * also initializes both enum classes, because values() and ordinal() are called on them.
	 */
	public static final int[] depthClipSpaceMap9 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap9[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap10 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap10[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap11 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap11[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap12 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap12[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap13 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap13[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap14 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap14[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap11 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap11[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap15 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap15[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap16 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap16[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap12 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap12[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap13 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap13[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap14 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap14[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap15 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap15[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap16 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap16[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * A lookup with a null enum value throws NullPointerException at ordinal(), before the array
	 * is touched. A null reference therefore never quietly reads as 0.
	 */
	public static final int[] depthClipSpaceMap17 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap17[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap18 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap18[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap19 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap19[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap20 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap20[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap21 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap21[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap22 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap22[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap17 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap17[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap23 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap23[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap24 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap24[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap18 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap18[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap19 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap19[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap20 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap20[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap21 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap21[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap22 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap22[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Any non-null ordinal of the matching enum lies in 0 to length-1, which is the array's index
	 * range. A lookup with a value of the same enum can therefore not go out of bounds.
	 */
	public static final int[] depthClipSpaceMap25 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap25[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap26 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap26[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap27 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap27[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap28 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap28[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap29 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap29[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap30 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap30[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap23 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap23[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap31 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap31[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap32 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap32[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap24 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap24[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap25 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap25[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap26 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap26[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap27 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap27[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap28 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap28[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Reordering the enum's constants moves ZERO_TO_ONE to a new ordinal. This block recomputes
	 * the slot from ordinal() at initialization, so the table follows the new order without edits.
	 */
	public static final int[] depthClipSpaceMap33 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap33[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap34 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap34[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap35 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap35[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap36 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap36[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap37 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap37[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap38 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap38[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap29 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap29[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap39 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap39[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap40 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap40[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap30 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap30[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap31 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap31[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap32 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap32[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap33 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap33[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap34 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap34[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap35 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap35[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap36 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap36[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap37 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap37[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap38 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap38[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * final fixes only the array reference, not its elements. A lookup returns 1 for ZERO_TO_ONE
	 * only as long as no code stores into this array after the static block has run.
	 */
	public static final int[] depthClipSpaceMap41 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap41[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap42 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap42[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap43 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap43[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap44 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap44[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap45 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap45[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap46 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap46[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap47 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap47[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap48 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap48[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap49 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap49[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap50 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap50[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap39 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap39[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap51 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap51[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap52 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap52[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap40 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap40[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Java class initialization completes before other threads can see these static fields. The
	 * entries written in the static blocks are therefore seen by every thread that reads the table
	 * afterwards.
	 */
	public static final int[] depthClipSpaceMap53 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap53[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap54 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap54[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap41 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap41[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap55 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap55[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap56 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap56[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap42 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap42[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap43 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap43[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap44 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap44[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap45 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap45[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap46 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap46[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap47 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap47[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap48 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap48[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap57 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap57[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap58 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap58[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap59 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap59[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap60 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap60[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap61 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap61[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap62 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap62[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	/**
	 * An enum with a single constant would give a one-slot table holding {1}. The array length can
	 * never be 0, because LEFT_HANDED itself is a constant of the enum.
	 */
	public static final int[] coordinateSystemMap49 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap49[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap63 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap63[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap64 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap64[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap50 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap50[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap51 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap51[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap52 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap52[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap53 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap53[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap54 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap54[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap55 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap55[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap56 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap56[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap57 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap57[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap58 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap58[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * Storing 1 is the only write to each table. Running the same assignment twice would leave the
	 * same contents, so the result does not depend on how often the block runs.
	 */
	public static final int[] depthClipSpaceMap65 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap65[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap66 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap66[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap67 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap67[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap68 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap68[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap69 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap69[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap70 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap70[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap71 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap71[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap72 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap72[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap73 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap73[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap74 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap74[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap59 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap59[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap75 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap75[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap76 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap76[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap60 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap60[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap77 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap77[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap78 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap78[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	/**
	 * Like every coordinate-system table, this one gives 1 for LEFT_HANDED and 0 for all other
	 * constants, whatever number of constants the enum has.
	 */
	public static final int[] coordinateSystemMap61 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap61[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap79 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap79[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] depthClipSpaceMap80 = new int[GlmDepthClipSpace.values().length];
	static {
		depthClipSpaceMap80[GlmDepthClipSpace.ZERO_TO_ONE.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap62 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap62[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	public static final int[] coordinateSystemMap63 = new int[GlmCoordinateSystem.values().length];
	static {
		coordinateSystemMap63[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}

	/**
	 * This is the last table built during class initialization. Once its block finishes, every
	 * table above is fully filled and readable.
	 */
	public static final int[] coordinateSystemMap64 = new int[GlmCoordinateSystem.values().length];
	static {
		// The assignment is the final step of class initialization. If LEFT_HANDED were removed
		// from the enum, this line and every matching one above would no longer compile.
		coordinateSystemMap64[GlmCoordinateSystem.LEFT_HANDED.ordinal()] = 1;
	}
}

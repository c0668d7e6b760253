/*
 * Holds a fixed set of int codes, with exactly one instance because the constructor is private.
 * Each field is a compile-time constant that javac copies into every class reading it, so a
 * changed value takes effect only in readers that are recompiled.
 */
package app.codes;

import androidx.annotation.NonNull;

public final class ResultCodes {
  /**
   * codeD, codeE and codeL through codeU form one unbroken run of values, from 0x333f to 0x334a.
   */
  public static final int codeL = 0x00003341;
  public static final int codeM = 0x00003342;
  public static final int codeN = 0x00003343;
  public static final int codeO = 0x00003344;
  public static final int codeP = 0x00003345;
  public static final int codeQ = 0x00003346;
  public static final int codeR = 0x00003347;
  public static final int codeS = 0x00003348;
  public static final int codeT = 0x00003349;
  public static final int codeU = 0x0000334a;
  public static final int codeF = 0x0000c350;
  public static final int codeD = 0x0000333f;
  public static final int codeE = 0x00003340;
  public static final int codeG = 0x00003038;
  public static final int codeH = 0x00003339;
  public static final int codeI = 0x0000333a;
  public static final int codeJ = 0x0000333b;
  public static final int codeK = 0x000032c0;
  public static final int codeB = 0x0000309d;
  public static final int codeC = 0x00003363;

  @NonNull
  public static final ResultCodes instance = new ResultCodes();

  private ResultCodes() {
  }
}

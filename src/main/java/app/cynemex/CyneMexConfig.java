package app.cynemex;

/**
 * 패키지/버전 및 빌드 설정에 관한 값을 정의합니다.
 */
public final class CyneMexConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.nhncorp.nstatlog.cynemex";
    /**
     * Constant false, so blocks guarded by DEBUG are left out of the compiled release code.
     */
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    /**
     * Integer build number, while VERSION_NAME holds the readable form.
     */
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}

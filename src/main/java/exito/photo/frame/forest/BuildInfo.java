/*
 * Fixed settings for a release build of the universal flavor, read as compile-time constants;
 * version code 18 goes with version name 1.17.
 */
package exito.photo.frame.forest;

/**
 * Build configuration constants.
 */
public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "exito.photo.frame.forest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "universal";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.17";
}

/*
 * Declares an empty final class with no fields or methods.
 */
package lww.qqschool;

public final class AppInfo {
}

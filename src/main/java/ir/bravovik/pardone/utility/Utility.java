/*
 * Keeps the app's shared server base addresses as static strings.
 */
package ir.bravovik.pardone.utility;

public class Utility {

    /**
     * Ends with a slash, so relative paths append directly.
     */
    public static String BaseUrl = "https://app-service.example/rahnama/api/get/";
    public static String SiteUrl = "https://app-service.example/";
}

/*
 * Gives the default Locale's language code; changing the default Locale changes the result.
 */
package unnamed;

import java.util.Locale;

public class LanguageUtils {

    /** The device's current language, such as "en" or "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}

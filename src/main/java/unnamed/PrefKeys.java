package unnamed;

/**
 * Keys of the app's global preferences.
 */
public class PrefKeys {
    /**
     * The value is the stored key; changing it loses what was saved under the old one.
     */
    public static final String PREF_LAST_OPSEN_PAGE = "PREF_LAST_OPSEN_PAGE";
    public static final String PREF_SEARCH_ORDERS = "PREF_SEARCH_ORDERS";
}

package wa.android.crm.comstants;

/**
 * The crm screens' name for the common-form constants.
 */
public class Constants extends wa.android.libs.commonform.util.Constants {
}

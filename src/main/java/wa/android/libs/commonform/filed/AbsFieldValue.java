package wa.android.libs.commonform.filed;

/**
 * The value of a field of the libs form views; the work is in the crm form's AbsFieldValue.
 */
public abstract class AbsFieldValue extends wa.android.crm.commonform.filed.AbsFieldValue {

	public AbsFieldValue(String itemKey, String value) {
		super(itemKey, value);
	}
}

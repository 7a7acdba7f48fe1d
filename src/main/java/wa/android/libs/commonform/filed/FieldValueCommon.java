package wa.android.libs.commonform.filed;

/**
 * A plain text value of a field.
 */
public class FieldValueCommon extends AbsFieldValue {

	public FieldValueCommon(String itemKey, String value) {
		super(itemKey, value);
	}
}

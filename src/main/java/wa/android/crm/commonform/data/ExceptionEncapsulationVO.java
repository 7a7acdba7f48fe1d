/*
 * Gives the common-form library's exception holder a crm name and its own serialization id, adding
 * no behaviour.
 */
package wa.android.crm.commonform.data;

public class ExceptionEncapsulationVO extends wa.android.libs.commonform.data.ExceptionEncapsulationVO {

	private static final long serialVersionUID = 1L;
}

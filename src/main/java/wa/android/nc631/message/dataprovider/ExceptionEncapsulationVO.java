/*
 * Gives the message package its own name for the common-form exception holder, adding only a
 * serial version id.
 */
package wa.android.nc631.message.dataprovider;

public class ExceptionEncapsulationVO extends wa.android.libs.commonform.data.ExceptionEncapsulationVO {

	private static final long serialVersionUID = 1L;
}

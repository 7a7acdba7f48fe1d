package wa.android.crm.commonform.data;

/**
 * The crm name of a detail row's item; the work is in the common-form library's ItemVO.
 */
public class ItemVO extends wa.android.libs.commonform.data.ItemVO {
}

package wa.android.crm.commonform.data;

/**
 * The crm name of a detail row; the work is in the common-form library's RowVO.
 */
public class RowVO extends wa.android.libs.commonform.data.RowVO {
}

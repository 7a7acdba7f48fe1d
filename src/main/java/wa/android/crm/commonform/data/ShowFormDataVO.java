package wa.android.crm.commonform.data;

/**
 * The crm name of the detail data; the work is in the common-form library's ShowFormDataVO.
 */
public class ShowFormDataVO extends wa.android.libs.commonform.data.ShowFormDataVO {
}

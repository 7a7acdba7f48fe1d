package wa.android.crm.customer.adapter;

/**
 * The click listener the adapters of this package name without an import.
 */
public interface OnClickListener extends android.view.View.OnClickListener {
}

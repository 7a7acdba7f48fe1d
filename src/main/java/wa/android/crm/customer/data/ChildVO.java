package wa.android.crm.customer.data;

/**
 * A child line of a marketing campaign, as the server lists it.
 */
public class ChildVO {
}

package wa.android.libs.dragablegrid;

import java.io.Serializable;

/**
 * An item of the home grid.
 */
public class MenuItemVO implements Serializable {

	private static final long serialVersionUID = 1L;
}

/*
 * Plain holder of an item key, a type and an attachment id, with getters and setters and no
 * parsing or checks.
 */
package wa.android.crm.customer.data;

public class ItemVO {
 private String itemkey;
 private String type;
 private String attachid;
public String getItemkey() {
	return itemkey;
}
public void setItemkey(String itemkey) {
	this.itemkey = itemkey;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public String getAttachid() {
	return attachid;
}
public void setAttachid(String attachid) {
	this.attachid = attachid;
}
 
}

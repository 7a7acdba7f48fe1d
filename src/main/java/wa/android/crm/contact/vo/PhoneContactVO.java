package wa.android.crm.contact.vo;

/**
 * One contact of the phone's address book as the picker lists it: the phone row id, the contact id,
 * the name, the number and the letter of the address book's index the name falls under.
 */
public class PhoneContactVO {
	private String id;
	private String contactId;
	private String name;
	private String phoneNum;
	private String firstHeadLetter;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getFirstHeadLetter() {
		return firstHeadLetter;
	}

	public void setFirstHeadLetter(String firstHeadLetter) {
		this.firstHeadLetter = firstHeadLetter;
	}
}

/*
 * Holds the fourteen strings of the user form with plain getters and setters. getStateCode is the
 * only method that derives a value from them.
 */
package com.talberio.utilities;

/**
 * The fields of the user form, as typed, saved or loaded from the server.
 */
public class NewUserData {
	private String companyName;
	private String contactName;
	private String address;
	private String address2;
	private String boxerSN;
	private String city;
	private String email;
	private String password;
	private String phone;
	private String state;
	private String userName;
	private String zip;
	private String fax;
	private String country;
	
	public NewUserData() {
		// Starts every field as an empty string, so string calls such as getStateCode meet no null
		// until a setter stores one.
		this("");
	}
	
	/**
	 * Every field gets the same value. Passing null leaves all fields null, and getStateCode would
	 * then throw on state.lastIndexOf.
	 */
	public NewUserData(String value) {
		companyName = value;
		contactName = value;
		address = value;
		address2 = value;
		boxerSN = value;
		city = value;
		email = value;
		password = value;
		phone = value;
		state = value;
		userName = value;
		zip = value;
		fax = value;
		country = value;
	}
	
	/**
	 * The two-letter code of a states entry written "Name (XX)", or the state as typed when it
	 * has no code.
	 */
	public String getStateCode() {
		int open = state.lastIndexOf('(');
		// Needs exactly two characters between the last '(' and a closing ')' at the very end. For
		// "Massachusetts (MA)" open is 14 and the length 18, so 18 - 14 = 4 and substring(15, 17)
		// gives "MA". "Ontario" has no '(' and comes back whole, as does "X (ABC)", where 7 - 2 =
		// 5.
		if (open >= 0 && state.endsWith(")") && state.length() - open == 4) {
			return state.substring(open + 1, open + 3);
		}
		return state;
	}
	
	public String getCompanyName() { return companyName; }
	public String getContactName() { return contactName; }
	public String getAddress() { return address; }
	public String getAddress2() { return address2; }
	public String getBoxerSN() { return boxerSN; }
	public String getCity() { return city; }
	public String getEmail() { return email; }
	public String getPassword() { return password; }
	public String getPhone() { return phone; }
	public String getState() { return state; }
	public String getUserName() { return userName; }
	public String getZip() { return zip; }
	public String getFax() { return fax; }
	public String getCountry() { return country; }
	
	public void setCompanyName(String _companyName) { companyName = _companyName; }
	public void setContactName(String _contactName) { contactName = _contactName; }
	public void setAddress(String _address) { address = _address; }
	public void setAddress2(String _address2) { address2 = _address2; }
	public void setBoxerSN(String _boxerSN) { boxerSN = _boxerSN; }
	public void setCity(String _city) { city = _city; }
	public void setEmail(String _email) { email = _email; }
	public void setPassword(String _password) { password = _password; }
	public void setPhone(String _phone) { phone = _phone; }
	public void setState(String _state) { state = _state; }
	public void setUserName(String _userName) { userName = _userName; }
	public void setZip(String _zip) { zip = _zip; }
	public void setFax(String _fax) { fax = _fax; }
	public void setCountry(String _country) { country = _country; }
}

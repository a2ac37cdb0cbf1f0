/*
 * Holds one address record; HttpResponseParser.getAddresses fills every field from server JSON and
 * uses empty strings for missing keys.
 */
package com.talberio.utilities;

public class Address {

	public String id;
	public String street;
	public String street2;
	public String city;
	public String zip;
	public String name;
	public String state;
	public String country;

	
	/**
	 * Arguments come in the same order as the fields; the parser passes the JSON "address" value
	 * as _street and "addressName" as _name.
	 */
	public Address(String _id, String _street, String _street2, String _city, String _zip, String _name, String _state, String _country){
		id = _id;
		street = _street;
		street2 = _street2;
		city = _city;
		zip = _zip;
		name = _name;
		state = _state;
		country = _country;
	}
}

/*
 * Keeps one lazily created, process-wide list of Address records, plus a pending new address and a
 * save flag; HttpResponseParser.getAddresses clears and refills this shared instance.
 */
package com.talberio.utilities;

import java.util.ArrayList;

public class Addresses {
	private static Addresses addresses = null;
	/**
	 * newAddress and saveAddress are only stored and returned through their accessors; nothing in
	 * this class acts on them.
	 */
	private Address newAddress = null;
	private boolean saveAddress = false;
	private ArrayList<Address> addresssesList = new ArrayList<Address>();

	private Addresses() {

	}

	public static Addresses instance() {
		if (addresses == null)
			addresses = new Addresses();

		return addresses;
	}

	public Address get(int i) {
		return addresssesList.get(i);
	}

	public void add(Address add) {
		addresssesList.add(add);
	}

	/**
	 * Replaces the entry at pos and keeps list order; pos must be in 0..size()-1, or ArrayList
	 * throws.
	 */
	public void update(Address add, int pos) {
		addresssesList.remove(pos);
		addresssesList.add(pos, add);
	}

	public int size() {
		return addresssesList.size();
	}

	/**
	 * Later entries shift down by one, so indexes callers held beyond i now point one place
	 * further on.
	 */
	public void remove(int i) {
		addresssesList.remove(i);
	}

	public void clear() {
		addresssesList.clear();
	}

	public Address getNewAddress() {
		return newAddress;
	}

	public void setNewAddress(Address add) {
		newAddress = add;
	}

	public boolean getSaveAddress() {
		return saveAddress;
	}

	public void setSaveAddress(boolean save) {
		saveAddress = save;
	}

}

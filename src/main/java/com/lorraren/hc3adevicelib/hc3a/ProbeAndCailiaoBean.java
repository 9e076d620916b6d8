/*
 * Pairs a display name with its numeric code and carries a selected flag; toString prints only the
 * name and the code.
 */
package com.lorraren.hc3adevicelib.hc3a;

public class ProbeAndCailiaoBean {
	private String type_name;
	private int type_int;

	private boolean selected;

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public int getType_int() {
		return type_int;
	}

	public void setType_int(int type_int) {
		this.type_int = type_int;
	}

	@Override
	public String toString() {
		return "ProbeAndCailiaoBean{" +
				"type_name='" + type_name + '\'' +
				", type_int=" + type_int +
				'}';
	}
}

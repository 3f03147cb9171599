package com.soltafen.gzdg.db;

import java.io.Serializable;

/**
 * 继承Serializable，实现可序化
 * 
 */
public class User implements Serializable {

	/**
	 * 定义属性
	 */
	public long id;
	public String username;
	public String password;
	public String newpassword;
	public String key;
	public String user;

	@Override
	public boolean equals(Object o) {
		// Equality uses only id, so users differing in other fields compare equal; hashCode
		// matches it.
		if (o != null && o instanceof User && ((User) o).id == this.id)
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

}

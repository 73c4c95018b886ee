/*
 * Plain account record of a numeric id and credential strings; equality compares id, username and
 * password but not nickname or email.
 */
package com.weltevia.b.stats;

public class Account {
	
	public int userId;
	public String username = "";
	public String password = "";
	public String nickname = "";
	public String email = "";
	
	@Override
	public boolean equals(Object other) {
		Account acc = (Account) other;
		return this.userId == acc.userId && this.username.equals(acc.username) && this.password.equals(acc.password);
	}
	
}

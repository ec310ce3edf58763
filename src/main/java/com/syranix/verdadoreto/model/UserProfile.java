/*
 * Plain holder for an id, a nick and a picture URL; NO_ID is the constant string "-1".
 */
package com.syranix.verdadoreto.model;

public class UserProfile {
	public static final String NO_ID = "-1";
	public String id;
	public String nick;
	public String pictureUrl;
}

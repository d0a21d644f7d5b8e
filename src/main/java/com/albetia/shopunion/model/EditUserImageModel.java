/*
 * Holds a single user image string with a plain getter and setter.
 */
package com.albetia.shopunion.model;

public class EditUserImageModel {
	private String user_image;

	public String getUser_image() {
		return user_image;
	}

	public void setUser_image(String user_image) {
		this.user_image = user_image;
	}
}

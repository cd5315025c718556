/*
 * Outcome of a forum call: success defaults to false, data and message to null.
 */
package com.wellaren.service.forum;

public class ServiceResult<T> {
	public boolean success;
	public T data;
	public String message;
}
